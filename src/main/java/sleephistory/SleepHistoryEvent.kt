package sleephistory

/** What the sleep history screen sends to its activity. */
sealed class SleepHistoryEvent {
    object Back : SleepHistoryEvent()
    object OpenTracker : SleepHistoryEvent()
    data class Delete(val recordId: Long) : SleepHistoryEvent()
}
