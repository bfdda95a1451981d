package app.feedback

/** Puts an error report into the feedback log. */
object FeedbackReporter {
    fun report(message: String) {
        LogRecorder.append(message)
    }
}
