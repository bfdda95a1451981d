package createhook

import android.app.Activity
import android.util.Log

/** A hook on a screen's life; it notes the screen passing it in the debug log. */
object CreateHook {
    fun onActivityCreated(activity: Activity) {
        Log.d("CreateHook", activity.javaClass.simpleName)
    }

    fun onCreated(activity: Activity) {
        Log.d("CreateHook", activity.javaClass.simpleName)
    }

    fun attach(activity: Activity) {
        Log.d("CreateHook", activity.javaClass.simpleName)
    }
}
