package tracking

import android.app.Activity
import android.util.Log

/** A hook on a screen's life; it notes the screen passing it in the debug log. */
object TrackingHook {
    fun record(activity: Activity) {
        Log.d("TrackingHook", activity.javaClass.simpleName)
    }
}
