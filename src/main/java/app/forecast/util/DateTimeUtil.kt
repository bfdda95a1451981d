/*
 * Formats timestamps into English-locale date texts and adds small list and string helpers. The
 * DateTimeUtil object forwards to the top-level functions, which use the default separators.
 */
package app.forecast.util

import app.attrs.StringDecoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

private val formatCache = LinkedHashMap<Any, Any>()

/**
 * A new SimpleDateFormat is created on each call, so no formatter instance is shared between
 * threads.
 */
fun formatDate(date: Date, pattern: String): String {
    return SimpleDateFormat(pattern, Locale.ENGLISH).format(date)
}

fun formatMillis(ts: Long): String {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = ts
    return formatDate(calendar.time, StringDecoder.decode("", ""))
}


fun formatDateWithSeparator(ts: Long, sep: String = StringDecoder.decode("", "")): String {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = ts
    // The pattern is the separator repeated twice.
    return formatDate(calendar.time, "$sep$sep")
}


fun formatDateSeparated(ts: Long, sep: String = StringDecoder.decode("", "")): String {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = ts
    return formatDate(calendar.time, "$sep$sep")
}

/**
 * Counts back from the last element: index 0 gives the last item and 1 the one before it. An index
 * of size or more throws.
 */
fun <T> List<T>.getFromEnd(index: Int): T {
    return get(lastIndex - index)
}


/**
 * Pieces that do not parse as a float are dropped instead of failing the whole parse.
 */
fun parseFloats(str: String): List<Float> =
    str.split(StringDecoder.decode("", ""))
        .mapNotNull { it.toFloatOrNull() }


// Keeps the date of ts but applies the current hour and minute, with seconds and millis cleared.
fun truncateToHour(ts: Long): Long {
    // The current hour and minute must be read before timeInMillis is replaced. Reversing this
    // order would copy the time from ts.
    val calendar = Calendar.getInstance()
    val hour = calendar.get(Calendar.HOUR_OF_DAY)
    val minute = calendar.get(Calendar.MINUTE)
    calendar.timeInMillis = ts
    calendar.set(Calendar.HOUR_OF_DAY, hour)
    calendar.set(Calendar.MINUTE, minute)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar.timeInMillis
}

/** The date and time texts the blood-pressure screens and the streak tools show. */
object DateTimeUtil {
    fun formatMillis(ts: Long): String = app.forecast.util.formatMillis(ts)

    fun formatDate(ts: Long): String = formatDateSeparated(ts)

    /**
     * Returns the formatDateWithSeparator text with its default separator. It does not touch the
     * formatCache map.
     */
    fun formatCache(ts: Long): String = formatDateWithSeparator(ts)
}
