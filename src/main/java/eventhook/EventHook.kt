package eventhook

import android.app.Activity
import android.util.Log

/** A hook on a screen's life; it notes the screen passing it in the debug log. */
object EventHook {
    fun onEvent(activity: Activity) {
        Log.d("EventHook", activity.javaClass.simpleName)
    }

    fun attach(activity: Activity) {
        Log.d("EventHook", activity.javaClass.simpleName)
    }
}
