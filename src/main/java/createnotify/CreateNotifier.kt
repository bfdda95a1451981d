package createnotify

import android.app.Activity
import android.util.Log

/** A hook on a screen's life; it notes the screen passing it in the debug log. */
object CreateNotifier {
    fun onActivityCreated(activity: Activity) {
        Log.d("CreateNotifier", activity.javaClass.simpleName)
    }
}
