package app.logging

import app.feedback.LogRecorder

/** Lines of the streak bookkeeping kept in the feedback log file. */
object FileLogger {
    fun log(message: String) {
        LogRecorder.append(message)
    }
}
