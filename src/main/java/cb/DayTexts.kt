package cb

import android.text.format.DateFormat
import app.language.ActivityTabStore
import java.text.SimpleDateFormat
import java.util.Calendar

/** The day of the week of [millis] (Calendar.SUNDAY = 1 .. Calendar.SATURDAY = 7). */
fun dayOfWeek(millis: Long): Int = Calendar.getInstance().apply { timeInMillis = millis }.get(Calendar.DAY_OF_WEEK)

/** The month and day of [millis] in the app's language ("Dec 16"). */
fun monthDay(millis: Long): String {
    val locale = ActivityTabStore.currentLocale
    return SimpleDateFormat(DateFormat.getBestDateTimePattern(locale, "MMMd"), locale).format(millis)
}

/** The same time of day, one day before [millis]. */
fun previousDay(millis: Long): Long = Calendar.getInstance().apply {
    timeInMillis = millis
    add(Calendar.DAY_OF_MONTH, -1)
}.timeInMillis
