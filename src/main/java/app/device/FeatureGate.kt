package app.device

import android.content.Context
import app.prefs.AdPrefs
import settings.AppConfig
import kotlinx.coroutines.flow.first

object FeatureGate {
    private var enabled = false

    fun checkVersion(context: Context) {
        try {
            val version = AdPrefs.version(context.applicationContext)
            if (version in 1 until 13) {
                enabled = true
            }
        } catch (e: Exception) {
        }
    }

    suspend fun checkAvailable(): Boolean {
        return if (enabled) {
            AppConfig.showMainTrackerTipsFlow.first()
        } else false
    }
}
