package app.events

import android.content.Context
import app.attrs.StringDecoder

/**
 * 在固定的一级事件名下上报subscription事件
 */
object SubscriptionEventTracker {
    @JvmStatic
    @JvmOverloads
    fun trackSubscriptionEvent(context: Context?, secondEventName: String, eventValue: String? = null) {
        AnalyticsLogger.logEventWithParam(context, StringDecoder.a("", ""), secondEventName, eventValue)
    }

    @JvmStatic
    @JvmOverloads
    fun track(context: Context?, secondEventName: String, eventValue: String? = null) =
        trackSubscriptionEvent(context, secondEventName, eventValue)
}
