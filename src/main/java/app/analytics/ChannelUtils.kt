/*
 * Helpers shared by the channel code: a main-thread check, and a function that turns an exception
 * into the list sent back as an error reply, logging it under a decoded tag. HostApi2 handlers
 * reply with wrapError's result whenever an api call throws.
 */
package app.analytics

import android.os.Looper
import android.util.Log
import app.attrs.StringDecoder

abstract class ChannelUtils {
    companion object {
        fun isMainThread(): Boolean {
            return checkMainThread()
        }
        fun wrapError(exception: Throwable): List<Any?> {
            return buildErrorList(exception)
        }
    }
}
private fun checkMainThread(): Boolean {
    // Stays false if the Looper lookup throws, so a failure counts as "not the main thread".
    var tid = false
    try {
        tid = Looper.myLooper() == Looper.getMainLooper()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return tid
}
fun logError(msg: String) {
    Log.e(StringDecoder.decode("",""), msg)
}
// Error reply: class name, message and details with cause and stack trace.
private fun buildErrorList(exception: Throwable): List<Any?> {
    // The third element joins decoded text with the cause, which prints as "null" when there is
    // none, and the full stack trace.
    val values = listOf( exception.javaClass.simpleName, exception.toString(), StringDecoder.decode("","") + exception.cause + StringDecoder.decode("","") + Log.getStackTraceString(exception))
    // Each wrapped error is logged before the list is returned.
    logError("${exception.javaClass.simpleName} ${exception}")
    return values
}
