/*
 * Calendar helpers for weekday labels and same-day or same-hour checks. formatDate and isSameDay
 * move their Calendars into the zone parsed by getTimeZone before reading fields, keeping the
 * device zone when the string is null or unparsable; getWeekdayName then picks a label from a
 * string-array resource.
 */
package app.forecast.model

import android.content.Context
import app.attrs.ArrayRes
import java.util.Calendar
import java.util.Date

/**
 * DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes a Sunday-first array that
 * needs at least seven entries.
 */
fun Calendar.getWeekdayName(context: Context, fullName: Boolean): String {
    return if (fullName) {
        context.resources.getStringArray(ArrayRes.weekFullNames)
    } else {
        context.resources.getStringArray(ArrayRes.weekNames)
    }[get(Calendar.DAY_OF_WEEK) - 1]
}

/**
 * Takes milliseconds, unlike formatDate which takes seconds; setting the zone keeps each instant
 * and only changes which calendar day its fields report.
 */
fun isSameDay(time1: Long, time2: Long, timeZone: String?): Boolean {
    val cal0 = Calendar.getInstance().apply { time = Date(time1) }
    val cal1 = Calendar.getInstance().apply { time = Date(time2) }
    timeZone?.let {
        val tZone = it.getTimeZone()
        if (tZone != null) {
            cal0.timeZone = tZone
            cal1.timeZone = tZone
        }
    }
    return isSameDate(cal0, cal1)
}

fun isSameDate(date1: Calendar, date2: Calendar): Boolean {
    return date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR)
            && date1.get(Calendar.MONTH) == date2.get(Calendar.MONTH)
            && date1.get(Calendar.DAY_OF_MONTH) == date2.get(Calendar.DAY_OF_MONTH)
}

/**
 * Uses the default zone of Calendar.getInstance, with millisecond input.
 */
fun isSameHour(time1: Long, time2: Long): Boolean {
    val calendar1 = Calendar.getInstance().apply { setTimeInMillis(time1) }
    val calendar2 = Calendar.getInstance().apply { setTimeInMillis(time2) }
    return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
            calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
            calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH) &&
            calendar1.get(Calendar.HOUR_OF_DAY) == calendar2.get(Calendar.HOUR_OF_DAY)
}

fun formatDate(s: Long, context: Context, timeZone: String?, isFullName: Boolean = false): String {
    val calendar = Calendar.getInstance().apply { this.setTimeInMillis(s * 1000) }
    timeZone?.let { timeZoneNonNull ->
        val tZone = timeZoneNonNull.getTimeZone()
        if (tZone != null) {
            calendar.timeZone = tZone
        }
    }
    return calendar.getWeekdayName(context, isFullName)
}
