package startup

import android.app.Activity
import android.util.Log

/** A hook on a screen's start; it notes the screen passing it in the debug log. */
object LaunchHelper {
    fun attach(activity: Activity) {
        Log.d("LaunchHelper", activity.javaClass.simpleName)
    }
}
