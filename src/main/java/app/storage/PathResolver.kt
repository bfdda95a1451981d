/*
 * Implements Signer by forwarding each sign call to a delegate picked once, when the resolver is
 * constructed, from current app settings.
 */
package app.storage

import app.settings2.SettingsStore
import app.steps.AppSettings
import network.api.LegacyApiConfig
import network.api.Signer
import network.api.StagingApiConfig

internal class PathResolver : Signer {

    /**
     * StagingApiConfig is used whenever logging is off, and LegacyApiConfig is used only when
     * logging and analytics are both on.
     */
    private val delegate: Signer = with(AppSettings) {
        if (!isLoggingEnabled()) {
            StagingApiConfig()
        } else {
            if (SettingsStore.instance.getAnalytics()) LegacyApiConfig() else StagingApiConfig()
        }
    }

    override fun sign(path: String): String {
        return delegate.sign(path)
    }
}
