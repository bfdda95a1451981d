package closehook

import android.app.Activity
import android.util.Log

/** A hook on a screen's life; it notes the screen passing it in the debug log. */
object CloseHook {
    fun onClose(activity: Activity) {
        Log.d("CloseHook", activity.javaClass.simpleName)
    }
}
