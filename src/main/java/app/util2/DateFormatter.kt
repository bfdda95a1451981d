package app.util2

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import app.attrs.StringDecoder

object DateFormatter {
    /**
     * Formats a timestamp into a readable date string based on the provided format pattern and locale.
     *
     * @param timeMillis the timestamp in milliseconds since the epoch.
     * @param pattern the date format pattern (e.g., "dd/MM/yyyy").
     * @param locale the locale to be used for formatting.
     * @return the formatted date string.
     */
    fun formatDate(timeMillis: Long, pattern: String, locale: Locale): String {
        val calendar = Calendar.getInstance().apply {
            this.timeInMillis = timeMillis
        }
        val dateFormat = SimpleDateFormat(pattern, locale)
        return dateFormat.format(calendar.time)
    }

    /**
     * Formats the given [timestamp] into a localized date-time string.
     *
     * The timestamp is expected to be in milliseconds since the epoch, and is formatted into a human-readable
     * string using a fixed pattern and the default system locale.
     */
    fun formatTimestamp(timestamp: Long) =
        SimpleDateFormat(StringDecoder.decode("", ""), Locale.getDefault()).run {
            format(Date().apply { time = timestamp })
        }

    /** [date] in [pattern] and the default locale (the logs' time stamps). */
    fun format(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)
}
