/*
 * Forwards action events to the shared AnalyticsLogger under one fixed decoded first event name.
 * The caller's second name and optional parameter pass through unchanged, and each method picks a
 * different AnalyticsLogger call.
 */
package app.events

import android.content.Context
import app.attrs.StringDecoder

object ActionLogger {

    fun logEvent(context: Context?, secondEventName: String, param: String? = null) {
        AnalyticsLogger.getInstance().logEventWithParam(context, StringDecoder.decode("", ""), secondEventName, param)
    }

    /**
     * Takes the same arguments as logEvent but goes through logEventWithSuffix.
     */
    fun logEventTimed(context: Context?, secondEventName: String, param: String? = null) {
        AnalyticsLogger.getInstance().logEventWithSuffix(context, StringDecoder.decode("", ""), secondEventName, param)
    }

    /**
     * Here the parameter has no default, so callers must pass it, even as null.
     */
    fun logEventCounted(context: Context?, secondEventName: String, param: String?) {
        AnalyticsLogger.getInstance().logEventWithValue(context, StringDecoder.decode("", ""), secondEventName, param)
    }
}
