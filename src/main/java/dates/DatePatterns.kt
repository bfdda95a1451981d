package dates

import android.text.format.DateFormat
import java.util.Locale

/** Date patterns in the order and form each locale writes dates. */
object DatePatterns {
    /** Day, month and year, with the weekday in front when withWeekday is set. */
    @JvmStatic
    fun fullDatePattern(locale: Locale, withWeekday: Boolean): String =
        DateFormat.getBestDateTimePattern(locale, if (withWeekday) "EEEEyMMMd" else "yMMMd")

    /** Day and month without the year. */
    @JvmStatic
    fun displayDatePattern(locale: Locale): String = DateFormat.getBestDateTimePattern(locale, "MMMd")
}
