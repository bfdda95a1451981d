package app.events

import android.content.Context
import app.attrs.StringDecoder

/**
 * 在固定的一级事件名下上报首页事件
 */
object EventReporter {
    fun report(context: Context?, secondEventName: String, eventValue: String? = null) {
        AnalyticsLogger.logEventWithParam(context, StringDecoder.a("", ""), secondEventName, eventValue)
    }

    fun reportEvent(context: Context?, secondEventName: String) = report(context, secondEventName)
}
