package app.tracking

import android.content.Context
import app.analytics2.AnalyticsLogger

/**
 * Sends one event with one parameter to Firebase Analytics through the app's logger, which keeps
 * names and values within Firebase's limits and honours the logging switch.
 */
object EventSender {
    @JvmStatic
    fun send(context: Context, eventName: String, paramName: String, paramValue: String) {
        AnalyticsLogger.logPair(context, eventName, paramName, paramValue)
    }
}
