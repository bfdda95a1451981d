package app.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Day labels and minutes for the home pages. */
object TimeUtils {
    /** A day key (yyyyMMdd, as the step data keeps days) as a short date, with the weekday when asked. */
    fun formatDate(date: Long, showWeekday: Boolean = false): String {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set((date / 10000).toInt(), (date / 100 % 100).toInt() - 1, (date % 100).toInt())
        val pattern = if (showWeekday) "EEE, MMM d" else "MMM d"
        return SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.time)
    }

    /** Active time in milliseconds as the minutes shown (a started minute counts). */
    fun toMinutes(ms: Long): Int = ((ms + 59_999L) / 60_000L).toInt()
}
