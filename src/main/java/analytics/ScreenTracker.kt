package analytics

import android.app.Activity
import android.content.Context
import android.util.Log
import app.events.ViewLogger

/** Tracks screens: a page shown (an analytics page event), or a screen passing (the debug log). */
object ScreenTracker {
    fun track(context: Context, pageName: String, param: String? = null) {
        ViewLogger.logEvent(context, pageName, param)
    }

    fun track(activity: Activity) {
        Log.d("ScreenTracker", activity.javaClass.simpleName)
    }
}
