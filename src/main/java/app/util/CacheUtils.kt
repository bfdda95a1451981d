package app.util

import android.content.Context
import app.attrs.StringDecoder
import app.core3.AppContext
import app.pages.BpRecord
import calendar.CalendarDateUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException

fun getAppContext(): Context = AppContext.getAppContext()
fun truncateToMinute(timeMillis: Long): Long {
    val cal = Calendar.getInstance()
    cal.timeInMillis = timeMillis
    cal.set(Calendar.SECOND, 0)
    cal.set(Calendar.MILLISECOND, 0)
    return cal.timeInMillis
}

/**
 * Hourly labels for the day of [dayMs]; with [markLastAsNow] the labels end at the current time
 * instead of the end of that day.
 */
fun hourLabels(dayMs: Long, markLastAsNow: Boolean): Array<String> {
    val labels = mutableListOf<String>()
    val nowMs = System.currentTimeMillis()
    val start = Calendar.getInstance().apply { timeInMillis = CalendarDateUtils.startOfDay(dayMs) }
    val end = Calendar.getInstance().apply {
        if (markLastAsNow) {
            timeInMillis = nowMs
        } else {
            timeInMillis = CalendarDateUtils.endOfDay(dayMs)
        }
    }
    while (!start.after(end)) {
        val sdf = SimpleDateFormat(StringDecoder.decode("", ""), Locale.ENGLISH)
        labels.add(sdf.format(Date(start.timeInMillis)))
        start.add(Calendar.HOUR, 1)
    }
    if (labels.size == 25) {
        labels.removeAt(24)
    }
    return labels.toTypedArray()
}

/**
 * Parse a JSON string field as a List<String>.
 */
fun BpRecord.parseStringList(): List<String> {
    return try {
        JSONArray(getListJson()).fromJsonArray()
    } catch (_: Exception) {
        emptyList()
    }
}

/**
 * Write a List<String> as a JSON string field.
 */
fun BpRecord.writeStringList(list: List<String>) {
    setListJson(list.toJsonArray().toString())
}

fun List<String>.toJsonArray(): JSONArray = JSONArray(this)

@Throws(JSONException::class)
fun JSONArray.fromJsonArray(): List<String> =
    (0 until length()).map { getString(it) }

val listCache = 20..200
val pageCache = 20..300
val hourCache = 20..300

/** The same helpers, for the callers that reach them through an object. */
object CacheUtils {
    val appContext: Context get() = getAppContext()
    fun appContext(): Context = getAppContext()
    fun truncateToMinute(timeMillis: Long): Long = app.util.truncateToMinute(timeMillis)
    fun getListCache(): IntRange = listCache
    fun getPageCache(): IntRange = pageCache
    fun getHourCache(): IntRange = hourCache
}
