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
        val versionCode = getVersionCode(context)
        if ((AppSettings.isLoggingEnabled() && app.settings3.AppSettings.getInstance().isTutorialSeen() && UpgradePrefs.getUpgradeUserNum() != -1)
            || versionCode == UpgradePrefs.getUpgradeUserNum()) {
            val sessions = if (UpgradePrefs.getUpgradeRetries() == 1)
                StringDecoder.decode("", "") else
                StringDecoder.decode("", "")
            val tutorial = if (UpgradePrefs.isUpgradePrompted())
                StringDecoder.decode("", "") else
                StringDecoder.decode("", "")
            val upgradeId = sessions + "_" +
                tutorial + "_" +
                UpgradePrefs.getUpgradeStatus() + "_" +
                versionCode
            logEvent(context, StringDecoder.decode("", ""), upgradeId)
            UpgradePrefs.setUpgradePrompted(true)
            UpgradePrefs.setUpgradeUserNum(-1)
            UpgradePrefs.setUpgradeRetries(-1)
        }
    }
}
