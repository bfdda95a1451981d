package app.action

import android.app.Activity
import android.util.Log

/** A hook on a screen's actions; it notes the screen passing it in the debug log. */
object ActionHook {
    fun attach(activity: Activity) {
        Log.d("ActionHook", activity.javaClass.simpleName)
    }
}
