/*
 * Forwards parameter-carrying events to the shared AnalyticsLogger under one decoded first name,
 * with single-parameter, multi-parameter and value variants.
 */
package app.events

import android.content.Context
import app.attrs.StringDecoder

object ParamLogger {

    fun logEvent(context: Context?, secondEventName: String, param: String?) {
        AnalyticsLogger.getInstance().logEventWithParam(context, StringDecoder.decode("", ""), secondEventName, param)
    }

    fun logEventWithParams(context: Context?, secondEventName: String, vararg params: String) {
        // The spread operator passes the caller's array on as separate vararg arguments rather
        // than as one array element.
        AnalyticsLogger.getInstance().logEventWithParams(context, StringDecoder.decode("", ""), secondEventName, *params)
    }

    fun logEventCounted(context: Context?, secondEventName: String, param: String?) {
        AnalyticsLogger.getInstance().logEventWithValue(context, StringDecoder.decode("", ""), secondEventName, param)
    }
}
