package launch

import android.app.Activity
import android.util.Log

/** A hook on a screen's launch; it notes the screen passing it in the debug log. */
object LaunchHook {
    fun attach(activity: Activity) {
        Log.d("LaunchHook", activity.javaClass.simpleName)
    }
}
