package pagetracking

import android.app.Activity
import android.util.Log

/** Tracks a screen's pages; it notes the screen passing it in the debug log. */
object PageTracker {
    fun track(activity: Activity) {
        Log.d("PageTracker", activity.javaClass.simpleName)
    }
}
