package app.events

import android.content.Context
import app.attrs.StringDecoder

/**
 * 在固定的一级事件名下上报连续达标（购买/解锁）事件
 */
object PurchaseEventTracker {
    @JvmStatic
    @JvmOverloads
    fun trackPurchaseEvent(context: Context?, secondEventName: String, eventValue: String? = null) {
        AnalyticsLogger.logEventWithParam(context, StringDecoder.a("", ""), secondEventName, eventValue)
    }

    @JvmStatic
    @JvmOverloads
    fun track(context: Context?, secondEventName: String, eventValue: String? = null) =
        trackPurchaseEvent(context, secondEventName, eventValue)
}
