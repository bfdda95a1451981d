package app.events

import android.content.Context
import app.attrs.StringDecoder

/**
 * 在固定的一级事件名下上报product事件
 */
object ProductEventTracker {
    @JvmStatic
    @JvmOverloads
    fun trackProductEvent(context: Context?, secondEventName: String, eventValue: String? = null) {
        AnalyticsLogger.logEventWithParam(context, StringDecoder.a("", ""), secondEventName, eventValue)
    }
}
