package styling

import android.app.Activity
import android.util.Log

/** Styles a screen; it notes the screen passing it in the debug log. */
object ActivityStyling {
    fun setUp(activity: Activity) {
        Log.d("ActivityStyling", activity.javaClass.simpleName)
    }
}
