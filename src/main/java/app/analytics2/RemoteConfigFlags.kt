package app.analytics2

import android.content.Context
import app.remoteconfig.RemoteConfig

/** Remote switches read by background checks. */
object RemoteConfigFlags {
    /** The competitor check's master switch. */
    @JvmStatic
    fun isEnabled(context: Context?): Boolean = RemoteConfig.isCompetitorCheckEnabled(context)
}
