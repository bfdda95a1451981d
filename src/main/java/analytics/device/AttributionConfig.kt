/*
 * Holds shared attribution values read by AttributionTracker and ReferrerProviderReader;
 * getInstallInfo always returns null.
 */
package analytics.device

import network.api.CitySelection

object AttributionConfig {

    var installReferrer = ""
        private set
    var overrideReferrer = ""
        private set
    var cachedAppId = ""
    var appLinkUrl = ""
        private set
    var initialized = false
        private set

    fun getInstallInfo(): CitySelection? {
        return null
    }
}
