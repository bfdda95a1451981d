package logevents

/** A custom event logged on the tracker: its name, an optional note, and when it was logged. */
data class LogEventEntity(
    val id: Long = 0,
    val name: String,
    val note: String? = null,
    val createTime: Long,
) {
    companion object {
        const val TABLE_NAME = "log_event"
        const val DATABASE_NAME = "log_event.db"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `$TABLE_NAME` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "`name` TEXT NOT NULL, `note` TEXT, `create_time` INTEGER NOT NULL)"
    }
}
