package app.startup

import android.app.Activity
import android.content.Context
import android.util.Log

/**
 * What the start-up ad slots ask of the app (StartupGate.startupHook): stored config, the build,
 * whether a slot's ad is loaded, and showing it.
 */
interface StartupHook {
    fun getString(ctx: Context?, key: String): String
    fun isReleaseBuild(): Boolean
    fun isLoaded(ctx: Context, slot: String): Boolean
    fun show(ctx: Context, slot: String)

    companion object {
        /** A hook on a screen's start; it notes the screen passing it in the debug log. */
        fun attach(activity: Activity) {
            Log.d("StartupHook", activity.javaClass.simpleName)
        }
    }
}
