package calendar

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Day, week and month arithmetic on epoch milliseconds in the device's time zone, for the step
 * history and its charts. Months are 1-based (January = 1); days of the week follow
 * java.util.Calendar (Sunday = 1 ... Saturday = 7).
 */
object CalendarDateUtils {
    private const val DAY_MS = 24 * 60 * 60 * 1000L

    private fun calendarOf(millis: Long): Calendar = Calendar.getInstance().apply { timeInMillis = millis }

    private fun Calendar.toDayStart(): Calendar = apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    /** Midnight at the start of the day that holds [millis]. */
    @JvmStatic
    fun startOfDay(millis: Long): Long = calendarOf(millis).toDayStart().timeInMillis

    @JvmStatic
    fun getDayStart(millis: Long): Long = startOfDay(millis)

    @JvmStatic
    fun toDayTime(millis: Long): Long = startOfDay(millis)

    /** The last millisecond of the day that holds [millis]. */
    @JvmStatic
    fun endOfDay(millis: Long): Long = addDays(startOfDay(millis), 1) - 1

    /** The start of the week that holds [millis]; the week begins on the locale's first day. */
    @JvmStatic
    fun startOfWeek(millis: Long): Long {
        val cal = calendarOf(millis).toDayStart()
        while (cal.get(Calendar.DAY_OF_WEEK) != cal.firstDayOfWeek) cal.add(Calendar.DAY_OF_MONTH, -1)
        return cal.timeInMillis
    }

    @JvmStatic
    fun endOfWeek(millis: Long): Long = endOfDay(addDays(startOfWeek(millis), 6))

    @JvmStatic
    fun startOfMonth(millis: Long): Long = calendarOf(millis).toDayStart().apply { set(Calendar.DAY_OF_MONTH, 1) }.timeInMillis

    @JvmStatic
    fun endOfMonth(millis: Long): Long = calendarOf(startOfMonth(millis)).apply { add(Calendar.MONTH, 1) }.timeInMillis - 1

    /** Moves by whole calendar days, so the time of day stays the same across daylight-saving changes. */
    @JvmStatic
    fun addDays(millis: Long, days: Int): Long = calendarOf(millis).apply { add(Calendar.DAY_OF_MONTH, days) }.timeInMillis

    @JvmStatic
    fun plusDays(millis: Long, days: Int): Long = addDays(millis, days)

    @JvmStatic
    fun minusDays(millis: Long, days: Int): Long = addDays(millis, -days)

    @JvmStatic
    fun getYear(millis: Long): Int = calendarOf(millis).get(Calendar.YEAR)

    @JvmStatic
    fun getMonth(millis: Long): Int = calendarOf(millis).get(Calendar.MONTH) + 1

    @JvmStatic
    fun dayOfWeek(millis: Long): Int = calendarOf(millis).get(Calendar.DAY_OF_WEEK)

    @JvmStatic
    fun getWeekdayIndex(millis: Long): Int = dayOfWeek(millis)

    /** The instant moved by the time zone's offset, so that whole local days are multiples of a day. */
    @JvmStatic
    fun toLocalMillis(millis: Long): Long = millis + TimeZone.getDefault().getOffset(millis)

    /** The number of the local day since 1970-01-01; consecutive days differ by one. */
    @JvmStatic
    fun dayIndex(millis: Long): Int = Math.floorDiv(toLocalMillis(millis), DAY_MS).toInt()

    /** The day as the yyyyMMdd number the step records are keyed by, e.g. 20261215. */
    @JvmStatic
    fun toDateKey(millis: Long): Long {
        val cal = calendarOf(millis)
        return cal.get(Calendar.YEAR) * 10000L + (cal.get(Calendar.MONTH) + 1) * 100L + cal.get(Calendar.DAY_OF_MONTH)
    }

    /** The day of a record as carried by an update broadcast: its yyyyMMdd key. */
    @JvmStatic
    fun toUpdateTime(millis: Long): Long = toDateKey(millis)

    /** The date in the locale's medium style, with the year. */
    @JvmStatic
    fun formatDate(millis: Long): String = formatDate(millis, true)

    /** The date in the locale's medium style; without the year it is month and day only. */
    @JvmStatic
    fun formatDate(millis: Long, withYear: Boolean): String =
        if (withYear) DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(Date(millis))
        else formatShortDate(millis)

    /** Month and day in the locale's order. */
    @JvmStatic
    fun formatShortDate(millis: Long): String {
        val locale = Locale.getDefault()
        val pattern = android.text.format.DateFormat.getBestDateTimePattern(locale, "MMMd")
        return SimpleDateFormat(pattern, locale).format(Date(millis))
    }
}

/** The day the daily report is about: the day before this time (same time of day). */
fun Long.toReportDay(): Long = CalendarDateUtils.addDays(this, -1)

/** This time [days] days later (earlier when negative), as [CalendarDateUtils.addDays]. */
fun Long.addDays(days: Int): Long = CalendarDateUtils.addDays(this, days)
