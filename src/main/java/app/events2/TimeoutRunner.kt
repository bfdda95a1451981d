/*
 * Runs suspending blocks in the background on Dispatchers.Default under a time limit, logging
 * start, end, timeout and failure only when logging is enabled.
 */
package app.events2

import android.util.Log
import app.attrs.StringDecoder
import app.steps.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

typealias TimeoutBlock = suspend CoroutineScope.() -> Unit

object TimeoutRunner {

    private val scope = CoroutineScope(Job() + Dispatchers.Default)

    /**
     * Returns at once without waiting for the block. The 8000 ms default limit cancels the block,
     * which stops it only at a suspension point. Every error is caught, so one failing block does
     * not cancel the shared Job or later launches.
     */
    fun runWithTimeout(timeMillis: Long = 8000L, block: TimeoutBlock) {
        scope.launch {
            try {
                withTimeout(timeMillis) {
                    if (AppSettings.isLoggingEnabled()) {
                        Log.i(StringDecoder.a("", ""), StringDecoder.a("", ""))
                    }
                    block()
                    if (AppSettings.isLoggingEnabled()) {
                        Log.i(StringDecoder.a("", ""), StringDecoder.a("", ""))
                    }
                }
            } catch (e: TimeoutCancellationException) {
                if (AppSettings.isLoggingEnabled()) {
                    Log.e(StringDecoder.a("", ""), "" + e + " ")
                }
            } catch (e: Throwable) {
                if (AppSettings.isLoggingEnabled()) {
                    Log.e(StringDecoder.a("", ""), "" + e + " ")
                }
            }
        }
    }
}
