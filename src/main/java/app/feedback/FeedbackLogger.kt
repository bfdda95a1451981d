package app.feedback

/** Writes lines into the feedback log (LogRecorder). */
object FeedbackLogger {
    val instance: FeedbackLogger get() = this

    fun log(message: String) {
        LogRecorder.append(message)
    }

    /** A line that marks a process start. */
    fun submitLog(message: String) {
        log(message)
    }
}
