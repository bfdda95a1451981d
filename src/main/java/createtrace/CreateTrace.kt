package createtrace

import android.app.Activity
import android.util.Log

/** A hook on a screen's life; it notes the screen passing it in the debug log. */
object CreateTrace {
    fun onCreated(activity: Activity) {
        Log.d("CreateTrace", activity.javaClass.simpleName)
    }
}
