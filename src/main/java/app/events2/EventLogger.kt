/*
 * Sends named analytics events through EventSender and mirrors them to the Android log when
 * logging is enabled. It also offers once-only variants that record a key in EventLog, so each key
 * is sent only while EventLog does not yet hold it.
 */
package app.events2

import android.content.Context
import android.util.Log
import app.attrs.StringDecoder
import app.feedback.FeedbackLogger
import app.settings2.EventLog
import app.steps.AppSettings
import app.tracking.EventSender

object EventLogger {

    /**
     * The key is added before sending, so an event whose send fails is still never retried.
     */
    fun logOnce(context: Context?, eventTitle: String, eventParam: String) {
        if (context == null || eventTitle.isEmpty()) return
        val key = eventTitle + "" + eventParam
        val eventLog = EventLog
        if (!eventLog.containsEvent(key)) {
            eventLog.addEvent(key)
            logEvent(context, eventTitle, eventParam)
        }
    }

    /**
     * Both names must be non-empty; a null or empty suffix leaves the parameter as just the second
     * name.
     */
    fun logWithSuffix(context: Context?, eventTitle: String, secondEventName: String, s: String?) {
        if (context == null || eventTitle.isEmpty() || secondEventName.isEmpty()) return
        val key = eventTitle + "" + secondEventName
        // The suffix only goes into the logged parameter, not into the once-only key
        val eventParam = if (s != null && s.isNotEmpty()) secondEventName + "" + s else secondEventName
        val eventLog = EventLog
        if (!eventLog.containsEvent(key)) {
            eventLog.addEvent(key)
            logEvent(context, eventTitle, eventParam)
        }
    }

    /**
     * Any exception from sending or logging is caught and printed, so callers never see a failure;
     * an empty parameter leaves only the title in the log line.
     */
    fun logEvent(context: Context?, eventTitle: String, eventParam: String) {
        if (context == null || eventTitle.isEmpty()) return
        try {
            EventSender.send(context, eventTitle, StringDecoder.a("", ""), eventParam)
            if (AppSettings.isLoggingEnabled()) {
                if (eventParam.isNotEmpty()) {
                    Log.e(StringDecoder.a("", ""), eventTitle + "" + eventParam)
                } else {
                    Log.e(StringDecoder.a("", ""), eventTitle)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** After an analytics event went out (AnalyticsLogger): with logging on, the feedback log notes it. */
    @JvmStatic
    fun refresh(context: Context?) {
        if (context != null && AppSettings.isLoggingEnabled()) FeedbackLogger.log("analytics event sent")
    }

    /**
     * Each of these three functions returns one of two fixed decoded names, picked by the debug
     * flag.
     */
    fun chooseFirstName(isDebug: Boolean): String =
        if (isDebug) StringDecoder.a("", "") else StringDecoder.a("", "")

    fun chooseSecondName(isDebug: Boolean): String =
        if (isDebug) StringDecoder.a("", "") else StringDecoder.a("", "")

    fun chooseThirdName(isDebug: Boolean): String =
        if (isDebug) StringDecoder.a("", "") else StringDecoder.a("", "")
}
