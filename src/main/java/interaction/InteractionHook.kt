package interaction

import android.app.Activity
import android.util.Log

/** A hook on a screen's user interactions; it notes the screen passing it in the debug log. */
object InteractionHook {
    fun attach(activity: Activity) {
        Log.d("InteractionHook", activity.javaClass.simpleName)
    }

    fun record(activity: Activity) {
        Log.d("InteractionHook", activity.javaClass.simpleName)
    }
}
