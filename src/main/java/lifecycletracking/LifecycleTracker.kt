package lifecycletracking

import android.app.Activity
import android.util.Log

/** Tracks a screen's lifecycle; it notes the screen passing it in the debug log. */
object LifecycleTracker {
    fun track(activity: Activity) {
        Log.d("LifecycleTracker", activity.javaClass.simpleName)
    }
}
