/*
 * Sends purchase events to the shared AnalyticsLogger under one decoded first name, passing the
 * second name and parameter through.
 */
package app.events

import android.content.Context
import app.attrs.StringDecoder

object PurchaseLogger {

    fun logEvent(context: Context?, secondEventName: String, param: String? = null) {
        AnalyticsLogger.getInstance().logEventWithParam(context, StringDecoder.decode("", ""), secondEventName, param)
    }
}
