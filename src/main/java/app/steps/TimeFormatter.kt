/*
 * Formats durations as hours and minutes and formats numbers for the current locale. Duration
 * digits use US symbols, and number formatting falls back to plain toString if formatting throws.
 */
package app.steps

import app.attrs.StringDecoder
import app.language.ActivityTabStore
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

object TimeFormatter {

    fun formatDuration(totalMinutes: Int, withSpaces: Boolean = false): String {
        // Integer division splits minutes. For example, 125 becomes 2 and 5. Negative input
        // truncates toward zero, so -75 becomes -1 and -15.
        val hours = totalMinutes / 60
        val minutes = totalMinutes % 60
        val hourText = DecimalFormat(StringDecoder.decode("", ""), DecimalFormatSymbols.getInstance(Locale.US))
            .format(hours)
        val minuteText = DecimalFormat(StringDecoder.decode("", ""), DecimalFormatSymbols.getInstance(Locale.US))
            .format(minutes)
        return if (withSpaces) {
            hourText + " : " + minuteText
        } else {
            "$hourText:$minuteText"
        }
    }

    fun formatInt(number: Int):String {
        return formatNumber(number)
    }

    fun formatNumber(
        number: Number,
        locale: Locale = ActivityTabStore.currentLocale,
        minimumFractionDigits: Int? = null
    ): String {
        return try {
            val lang = locale.language.lowercase(Locale.ROOT)
            // For one language code the English locale is used in place of the given one; all
            // other locales are used as given.
            val formatLocale = if (lang == StringDecoder.decode("", "")) Locale.ENGLISH else locale
            val formatter = NumberFormat.getNumberInstance(formatLocale)
            if (minimumFractionDigits != null) {
                formatter.minimumFractionDigits = minimumFractionDigits
            }
            formatter.format(number)
        } catch (_: Exception) {
            number.toString()
        }
    }
}
