/*
 * Logs user-count events through AnalyticsLogger and maps decoded keys to decoded values. It also
 * records a new-user event named by the count of calendar days since creation, gated by dates read
 * from AppSettings3 flows.
 */
package app.events

import android.content.Context
import app.attrs.StringDecoder
import app.flow2.FlowAwaiter
import app.settings2.AppSettings3
import app.share.SettingsCache
import app.steps.DateUtils

object UserCounter {

    fun logEvent(context: Context?, secondEventName: String, param: String? = null) {
        AnalyticsLogger.getInstance().logEventWithParam(context, StringDecoder.decode("", ""), secondEventName, param)
    }

    fun logEventWithValue(context: Context?, secondEventName: String, param: String?) {
        // This calls logEventWithValue on AnalyticsLogger directly, not on getInstance() as the
        // other methods do.
        AnalyticsLogger.logEventWithValue(context, StringDecoder.decode("", ""), secondEventName, param)
    }

    /**
     * Returns the value for the first decoded key equal to s, while null or any unmatched input
     * yields an empty string.
     */
    fun mapKey(s: String?): String {
        when (s) {
            StringDecoder.decode("", "") -> return StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> return StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> return StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> return StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> return StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> return StringDecoder.decode("", "")
        }
        return ""
    }

    // Logs the new-user day event at most once per day while the stored dates are still unset.
    suspend fun recordNewUser(context: Context?, createdAt: Long) {
        if (SettingsCache.muteEnabled) return
        val firstDate = FlowAwaiter.await(AppSettings3.getInstance().retryDelay)
        // Both stored dates must still be 0, or the method returns before touching the stored day.
        if (firstDate != 0L) return
        val fallbackDate = FlowAwaiter.await(AppSettings3.getInstance().timeoutMillis)
        if (fallbackDate != 0L) return
        val todayKey = DateUtils.todayKey()
        // Storing today's key before logging makes any later call on the same day return here, so
        // at most one event per day.
        if (todayKey == FlowAwaiter.await(AppSettings3.getInstance().cacheExpiry)) return
        AppSettings3.getInstance().cacheExpiry.emit(todayKey)

        // The +1 counts the creation day itself, so a result of 0 days between the two gives
        // "new_user_1".
        val daysSinceCreation = DateUtils.daysBetweenCalendars(createdAt, todayKey) + 1
        logEvent(context, "new_user_" + daysSinceCreation)
    }
}
