/*
 * Logs launch events through the shared AnalyticsLogger. On launch it picks one timed event from
 * the mute setting, pedometer availability and a notify-request show count, then marks the day
 * active.
 */
package app.events

import android.content.Context
import app.attrs.StringDecoder
import settings.AppConfig
import app.share.SettingsCache
import app.steps.AppSettings

object LaunchLogger {

    fun logEvent(context: Context?, secondEventName: String, param: String? = null) {
        AnalyticsLogger.getInstance().logEventWithParam(context, StringDecoder.decode("", ""), secondEventName, param)
    }

    fun logEventTimed(context: Context?, secondEventName: String, param: String? = null) {
        AnalyticsLogger.getInstance().logEventWithSuffix(context, StringDecoder.decode("", ""), secondEventName, param)
    }

    fun onLaunch(context: Context) {
        val pedometerAvailable = AppSettings.isPedometerAvailable(context)
        if (SettingsCache.muteEnabled) {
            if (pedometerAvailable) {
                logEventTimed(context, StringDecoder.decode("", ""))
            } else if (AppConfig.getReqNotifyShowCount2() >= 2) {
                logEventTimed(context, StringDecoder.decode("", ""))
            }
        } else if (pedometerAvailable) {
            logEventTimed(context, StringDecoder.decode("", ""))
        } else if (AppConfig.getReqNotifyShowCount2() >= 2) {
            logEventTimed(context, StringDecoder.decode("", ""))
        }
        // This runs on every launch, whether or not an event was logged above.
        WeeklyStepHelper.markDayActive(context)
    }
}
