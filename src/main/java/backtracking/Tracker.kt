package backtracking

import android.app.Activity
import android.util.Log

/** A hook on a screen's life; it notes the screen passing it in the debug log. */
object Tracker {
    fun track(activity: Activity) {
        Log.d("backtracking.Tracker", activity.javaClass.simpleName)
    }
}
