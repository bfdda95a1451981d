package app.steps

import android.content.Context
import android.util.Log
import app.feedback.FeedbackLogger

/**
 * Where an exception goes when the crash reporter itself fails (CrashHandler): the log and the
 * feedback log that a user's feedback mail carries.
 */
object LoggerHolder {
    @JvmStatic
    fun getInstance(): LoggerHolder = this

    fun reportException(context: Context?, e: Throwable) {
        Log.e("LoggerHolder", "exception", e)
        FeedbackLogger.log(Log.getStackTraceString(e))
    }
}
