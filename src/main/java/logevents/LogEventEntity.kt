package logevents

/** A custom event logged on the tracker: its name, an optional note, and when it was logged. */
data class LogEventEntity(
    val id: Long = 0,
    val name: String,
    val note: String? = null,
    val createTime: Long,
)
