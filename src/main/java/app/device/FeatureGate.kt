/*
 * Keeps one flag that init sets from the ads settings version; checkAvailable reads the first
 * value of AppConfig.showMainTrackerTipsFlow only while the flag is set, so init should run before
 * either query.
 */
package app.device

import android.content.Context
import app.prefs.AdPrefs
import settings.AppConfig
import kotlinx.coroutines.flow.first

object FeatureGate {
    private var enabled = false

    fun init(context: Context) {
        // An exception while reading the version leaves the flag as it was, and later init calls
        // never clear it.
        try {
            val version = AdPrefs.version(context.applicationContext)
            if (version in 1 until 13) {
                enabled = true
            }
        } catch (e: Exception) {
        }
    }

    /** The gate is set for this install (its ads settings version is 1 to 12). */
    fun isBlocked(): Boolean = enabled

    suspend fun checkAvailable(): Boolean {
        return if (enabled) {
            AppConfig.showMainTrackerTipsFlow.first()
        } else false
    }
}
