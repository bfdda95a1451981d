package input

import android.app.Activity
import android.util.Log

/** A hook on a screen's text input; it notes the screen passing it in the debug log. */
object InputHook {
    fun attach(activity: Activity) {
        Log.d("InputHook", activity.javaClass.simpleName)
    }
}
