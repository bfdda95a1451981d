package layout

import android.app.Activity
import android.util.Log

/** A hook on a screen's events, beside theme.ThemeHelper; it notes the screen passing it in the debug log. */
object LayoutHelper {
    fun setup(activity: Activity) {
        Log.d("LayoutHelper", activity.javaClass.simpleName)
    }
}
