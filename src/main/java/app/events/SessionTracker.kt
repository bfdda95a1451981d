/*
 * Reports a one-shot upgrade event when logging is enabled, the tutorial was seen and a stored
 * upgrade user number is set, or when that number equals the installed version code. The event id
 * is built from stored upgrade state and the version code. After logging, the stored state is
 * reset so later calls do not report again.
 */
package app.events

import android.content.Context
import app.attrs.StringDecoder
import app.core3.getVersionCode
import app.settings2.UpgradePrefs
import app.steps.AppSettings

object SessionTracker {

    var isEnabled = true

    fun logEvent(context: Context?, secondEventName: String, param: String? = null) {
        AnalyticsLogger.getInstance().logEventWithParam(context, StringDecoder.decode("", ""), secondEventName, param)
    }

    fun reportSession(context: Context) {
        val versionCode = context.getVersionCode()
        // Either clause alone triggers the report, so a stored number equal to the version code
        // logs even when logging is disabled.
        if ((AppSettings.isLoggingEnabled() && app.settings3.AppSettings.getInstance().isTutorialSeen() && UpgradePrefs.upgradeUserNum != -1)
            || versionCode == UpgradePrefs.upgradeUserNum) {
            val sessions = if (UpgradePrefs.upgradeRetries == 1)
                StringDecoder.decode("", "") else
                StringDecoder.decode("", "")
            val tutorial = if (UpgradePrefs.upgradePrompted)
                StringDecoder.decode("", "") else
                StringDecoder.decode("", "")
            // For example, parts a and b, status 3 and version 42 join into "a_b_3_42".
            val upgradeId = sessions + "_" +
                tutorial + "_" +
                UpgradePrefs.upgradeStatus + "_" +
                versionCode
            logEvent(context, StringDecoder.decode("", ""), upgradeId)
            UpgradePrefs.upgradePrompted = true
            // Setting the number to -1 fails the first clause next time, and it fails the second
            // unless the version code is also -1.
            UpgradePrefs.upgradeUserNum = -1
            UpgradePrefs.upgradeRetries = -1
        }
    }
}
