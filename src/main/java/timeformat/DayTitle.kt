package timeformat

import app.R
import app.core3.AppContext
import calendar.CalendarUtils
import java.util.Calendar

/** The report's title of the day of [millis]: "Today", "Yesterday", else the weekday's name. */
fun dayTitleText(millis: Long): String {
    val day = Calendar.getInstance().apply { timeInMillis = millis }
    val today = Calendar.getInstance()
    fun same(a: Calendar, b: Calendar) = a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    if (same(day, today)) return AppContext.appContext.getString(R.string.p19_today)
    today.add(Calendar.DAY_OF_MONTH, -1)
    if (same(day, today)) return AppContext.appContext.getString(R.string.p19_yesterday)
    return CalendarUtils.weekdayName(day.get(Calendar.DAY_OF_WEEK), true)
}
