package setup

import android.app.Activity
import android.util.Log

/** A hook on a screen's setup; it notes the screen passing it in the debug log. */
object SetupHook {
    fun attach(activity: Activity) {
        Log.d("SetupHook", activity.javaClass.simpleName)
    }
}
