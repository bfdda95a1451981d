package config

import android.content.pm.ApplicationInfo
import app.core3.AppContext

/** The build the app runs as. */
object AppEnvironment {
    /** A release build (not debuggable). */
    @JvmStatic
    fun isRelease(): Boolean = (AppContext.get().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0
}
