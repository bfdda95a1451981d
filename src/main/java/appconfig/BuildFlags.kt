package appconfig

import android.content.pm.ApplicationInfo
import app.core3.AppContext

/** Flags of the build. */
object BuildFlags {
    /** The app is a debuggable build. */
    fun isDebug(): Boolean = AppContext.appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
