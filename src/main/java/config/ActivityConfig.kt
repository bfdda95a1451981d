package config

import android.app.Activity
import android.util.Log

/** A hook on a screen's creation, beside setup.ActivitySetup; it notes the screen passing it in the debug log. */
object ActivityConfig {
    @JvmStatic
    fun apply(activity: Activity) {
        Log.d("ActivityConfig", activity.javaClass.simpleName)
    }
}
