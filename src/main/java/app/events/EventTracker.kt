package app.events

import android.content.Context
import app.attrs.StringDecoder

/**
 * Marks a screen whose events go under the tracker's event name; the companion logs them.
 */
interface EventTracker {
    companion object {
        fun logEvent(context: Context?, secondEventName: String, eventValue: String? = null) {
            AnalyticsLogger.logEventWithParam(context, StringDecoder.a("", ""), secondEventName, eventValue)
        }

        fun log(context: Context?, secondEventName: String) = logEvent(context, secondEventName)

        /** Logs the screen itself, by its class name. */
        fun track(context: Context) = logEvent(context, context.javaClass.simpleName)
    }
}
