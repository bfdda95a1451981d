package feedback

import android.util.Log

/** Debug messages (the feedback mail's device details, screen states) written to the debug log. */
object DebugLog {
    /** Whether callers write their detailed debug lines (off unless a debug screen turns it on). */
    var debug: Boolean = false

    fun log(message: String) {
        Log.d("DebugLog", message)
    }

    fun logDebug(message: String) {
        Log.d("DebugLog", message)
    }
}
