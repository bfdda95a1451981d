package uitracking

import android.app.Activity
import android.util.Log

/** Tracks a screen's UI events; it notes the screen passing it in the debug log. */
object UiTracker {
    fun track(activity: Activity) {
        Log.d("UiTracker", activity.javaClass.simpleName)
    }
}
