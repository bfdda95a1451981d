package app.startup

import android.app.Activity
import android.util.Log

/** A hook on a screen's creation, like setup.ActivitySetup; it notes the screen passing it in the debug log. */
object ActivityInitializer {
    fun setUp(activity: Activity) {
        Log.d("ActivityInitializer", activity.javaClass.simpleName)
    }
}
