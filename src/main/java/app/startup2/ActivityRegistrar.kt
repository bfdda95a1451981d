package app.startup2

import android.app.Activity
import android.util.Log

/** A hook on a screen's registration at its start; it notes the screen passing it in the debug log. */
object ActivityRegistrar {
    fun register(activity: Activity) {
        Log.d("ActivityRegistrar", activity.javaClass.simpleName)
    }
}
