package backnotify

import android.app.Activity
import android.util.Log

/** A hook on a screen's life; it notes the screen passing it in the debug log. */
object BackPressNotifier {
    fun onBackPress(activity: Activity) {
        Log.d("BackPressNotifier", activity.javaClass.simpleName)
    }
}
