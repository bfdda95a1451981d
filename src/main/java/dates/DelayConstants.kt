package dates

import java.util.Calendar

/** Week bounds for the date filters. */
object DelayConstants {
    /** The first moment of the week (the locale's first weekday) that [time] falls in. */
    fun startOfWeek(time: Long): Long = Calendar.getInstance().apply {
        timeInMillis = time
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        set(Calendar.DAY_OF_WEEK, firstDayOfWeek)
    }.timeInMillis

    /** The last moment of the week that starts at or contains [time]. */
    fun endOfWeek(time: Long): Long = Calendar.getInstance().apply {
        timeInMillis = startOfWeek(time)
        add(Calendar.WEEK_OF_YEAR, 1)
        add(Calendar.MILLISECOND, -1)
    }.timeInMillis
}
