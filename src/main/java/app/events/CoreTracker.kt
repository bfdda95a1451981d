/*
 * Sends core analytics events under the "track_core" first-level name, and runs a delayed start-up
 * report. startTracking cancels any pending job and then, 250 ms later, sends one report and one
 * track event carrying the current iconName. After that it overwrites iconName, so a later start
 * sends the new value.
 */
package app.events

import android.content.Context
import app.attrs.StringDecoder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 核心事件跟踪器
 */
object CoreTracker {
    private var trackingJob: Job? = null

    // 图标名称
    var iconName = "icon"

    /**
     * 开始跟踪
     */
    fun startTracking(context: Context) {
        // The application context is captured so the coroutine does not hold on to the caller's
        // context.
        val applicationContext = context.applicationContext
        // Cancelling the earlier job means rapid repeated calls end in one report, 250 ms after
        // the last call.
        trackingJob?.cancel()
        trackingJob = GlobalScope.launch {
            try {
                delay(250)
                EventReporter.reportEvent(applicationContext, StringDecoder.a("", ""))
                trackEvent(applicationContext, StringDecoder.a("", ""), iconName)
                iconName = StringDecoder.a("", "")
            } catch (ex: Exception) {
                // 上报失败时忽略
            } finally {
                trackingJob = null
            }
        }
    }

    /**
     * 跟踪事件
     */
    fun trackEvent(context: Context?, secondEventName: String, eventValue: String? = null) {
        AnalyticsLogger.logEventWithParam(context, "track_core", secondEventName, eventValue)
    }

    fun trackEventImmediate(context: Context?, secondEventName: String, eventValue: String? = null) {
        AnalyticsLogger.logEventWithSuffix(context, "track_core", secondEventName, eventValue)
    }

    fun trackEventDeferred(context: Context?, secondEventName: String, eventValue: String?) {
        AnalyticsLogger.logEventWithValue(context, "track_core", secondEventName, eventValue)
    }
}
