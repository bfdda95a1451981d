package logevents

/** Access to the events of [stepcounter.steptracker.pedometer.calorie.ui.logevent.db.LogEventDatabase]. */
interface LogEventDao {
    fun insert(event: LogEventEntity): Long

    /** All logged events, the newest first. */
    fun getAll(): List<LogEventEntity>
}
