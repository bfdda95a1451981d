package eventnotify

import android.app.Activity
import android.util.Log

/** A hook on a screen's life; it notes the screen passing it in the debug log. */
object ResultEventNotifier {
    fun onResultEvent(activity: Activity) {
        Log.d("ResultEventNotifier", activity.javaClass.simpleName)
    }
}
