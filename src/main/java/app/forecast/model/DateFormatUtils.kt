/*
 * Turns second-based timestamps into text in a zone given as an offset string in seconds.
 * getTimeZone parses that zone and memoizes it in one shared map; formatTimestamp builds a new
 * SimpleDateFormat per call, applies the zone when parsing succeeds and formats, while format and
 * formatFull only fill in pattern and locale.
 */
package app.forecast.model

import android.content.Context
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

val TIME_FORMAT = StringDecoder.decode("", "")
val DATE_TIME_FORMAT = StringDecoder.decode("", "")
val WEEK_FORMAT = StringDecoder.decode("", "")
val DEFAULT_FORMAT = StringDecoder.decode("", "")
val MONTH_FORMAT = StringDecoder.decode("", "")

/**
 * Keyed by the raw string; failed parses are not stored, so a bad string is parsed again on every
 * call.
 */
private val timeZoneCache = mutableMapOf<String, TimeZone>()

// Parses an offset in seconds into a TimeZone, caching the result
fun String?.getTimeZone(): TimeZone? {
    if (this == null) return null
    if (timeZoneCache.containsKey(this)) {
        return timeZoneCache[this]
    }
    return runCatching {
        // A non-numeric string makes toInt throw, and runCatching turns that into a null result.
        val seconds = toInt()
        // Division truncates toward zero and minutes take abs, so -19800 gives hours -5 and
        // minutes 30, then abs(hours) 5 with the sign from the negative branch.
        val hours = (seconds / 3600)
        val minutes = abs(((seconds % 3600) / 60))
        val sign = if (seconds >= 0) StringDecoder.decode("", "") else StringDecoder.decode("", "")
        val id = String.format(StringDecoder.decode("", ""), sign, abs(hours), minutes)
        TimeZone.getTimeZone(id).also {
            this@getTimeZone.let { timezone ->
                timeZoneCache.put(timezone, it)
            }
        }
    }.getOrNull()
}

fun Context.getTempUnitName(unit: Int): String {
    // Any code other than 4097 falls back to the Celsius label.
    val unitRes = when (unit) {
        4096 -> ResourceIds.unitCelsius
        4097 -> ResourceIds.unitFahrenheit
        else -> ResourceIds.unitCelsius
    }
    return this.getString(unitRes)
}

fun formatTimestamp(timestamp: Long, format: String, timeZone: String?, locale: Locale): String {
    val dateFormat = SimpleDateFormat(format, locale)
    timeZone?.let {
        it.getTimeZone()?.let { tz -> dateFormat.timeZone = tz }
    }
    // Seconds times 1000 gives the milliseconds SimpleDateFormat expects; an unparsable zone
    // leaves the formatter on its default zone.
    return dateFormat.format(timestamp * 1000)
}

fun format(
    s: Long,
    pattern: String = DEFAULT_FORMAT,
    timeZone: String?,
    locale: Locale = Locale.getDefault()
): String {
    return formatTimestamp(s, pattern, timeZone, locale)
}

object DateFormatUtils {
    /** A time (seconds) as a full date and time in the weather's time zone. */
    fun formatFull(s: Long, timeZone: String?): String = format(s, DATE_TIME_FORMAT, timeZone)
}
