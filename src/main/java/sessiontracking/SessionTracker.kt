package sessiontracking

import android.app.Activity
import android.util.Log

/** Tracks a screen's session; it notes the screen passing it in the debug log. */
object SessionTracker {
    fun track(activity: Activity) {
        Log.d("SessionTracker", activity.javaClass.simpleName)
    }
}
