package closetrace

import android.app.Activity
import android.util.Log

/** A hook on a screen's life; it notes the screen passing it in the debug log. */
object CloseTrace {
    fun onClose(activity: Activity) {
        Log.d("CloseTrace", activity.javaClass.simpleName)
    }
}
