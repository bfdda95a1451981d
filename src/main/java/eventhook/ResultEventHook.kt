package eventhook

import android.app.Activity
import android.util.Log

/** A hook on a screen's life; it notes the screen passing it in the debug log. */
object ResultEventHook {
    fun onResultEvent(activity: Activity) {
        Log.d("ResultEventHook", activity.javaClass.simpleName)
    }
}
