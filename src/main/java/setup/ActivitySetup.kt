package setup

import android.app.Activity
import android.util.Log

/** Sets a screen up; it notes the screen passing it in the debug log. */
object ActivitySetup {
    fun setUp(activity: Activity) {
        Log.d("ActivitySetup", activity.javaClass.simpleName)
    }
}
