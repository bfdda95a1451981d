/*
 * Builds lists of day numbers as strings, and month and weekday names formatted with
 * SimpleDateFormat in ActivityTabStore.currentLocale.
 */
package calendar

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import app.language.ActivityTabStore

object CalendarUtils {

    fun daysOfMonth(
        year: Int,
        month: Int,
    ): List<String> = numberRange(1, daysInMonth(year, month))

    fun numberRange(
        start: Int,
        end: Int,
    ): List<String> = mutableListOf<String>().apply {
        // Both ends are inclusive, and a start greater than end yields an empty list.
        for (i in start..end) add(i.toString())
    }

    /**
     * Here month is 1-based. Calendar months are 0-based and day 0 rolls back to the previous
     * month's last day, so (2024, 2) builds 0 March, which is 29 February, giving 29.
     */
    fun daysInMonth(
        year: Int,
        month: Int,
    ): Int = GregorianCalendar(year, month, 0).get(Calendar.DAY_OF_MONTH)

    fun monthName(
        month: Int,
        short: Boolean,
    ): String {
        // Moving to the first day before changing the month keeps a date such as the 31st from
        // spilling into the next month when the target month is shorter.
        val cal = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_MONTH, getActualMinimum(Calendar.DAY_OF_MONTH))
            set(Calendar.MONTH, month - 1)
        }
        val pattern = if (short) "MMM" else "MMMM"
        return SimpleDateFormat(pattern, ActivityTabStore.currentLocale).format(cal.time)
    }

    /** The name of [dayOfWeek] (Calendar.SUNDAY..SATURDAY), short unless [full]. */
    fun weekdayName(
        dayOfWeek: Int,
        full: Boolean,
    ): String {
        val cal = Calendar.getInstance().apply { set(Calendar.DAY_OF_WEEK, dayOfWeek) }
        val pattern = if (full) "EEEE" else "EEE"
        return SimpleDateFormat(pattern, ActivityTabStore.currentLocale).format(cal.time)
    }
}
