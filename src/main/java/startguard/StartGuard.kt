package startguard

import android.app.Activity
import android.util.Log

/** A check point of a screen's life; it notes the screen passing it in the debug log. */
object StartGuard {
    fun check(activity: Activity) {
        Log.d("StartGuard", activity.javaClass.simpleName)
    }
}
