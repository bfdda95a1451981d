package theme

import android.app.Activity
import android.util.Log

/** A hook on a screen's life; it notes the screen passing it in the debug log. */
object ThemeHelper {
    fun setup(activity: Activity) {
        Log.d("ThemeHelper", activity.javaClass.simpleName)
    }
}
