package eventtrace

import android.app.Activity
import android.util.Log

/** A hook on a screen's life; it notes the screen passing it in the debug log. */
object EventTrace {
    fun onEvent(activity: Activity) {
        Log.d("EventTrace", activity.javaClass.simpleName)
    }

    fun attach(activity: Activity) {
        Log.d("EventTrace", activity.javaClass.simpleName)
    }
}
