package app.format

import android.content.Context
import android.text.format.DateFormat
import java.util.Calendar

/** The time of day of [time] (ms), in the device's 12- or 24-hour form. */
fun formatTime(time: Long): String =
    java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(time)

/** A reminder time kept as hours * 100 + minutes (2000 is 20:00), in the device's 12- or 24-hour form. */
fun formatTime(reminderTime: Int, context: Context): String {
    val calendar = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, reminderTime / 100)
        set(Calendar.MINUTE, reminderTime % 100)
    }
    return DateFormat.getTimeFormat(context).format(calendar.time)
}

/** Bit [bit] of [mark] is set (a weekday chosen in a day mark, bit 0 the first day). */
fun isAllowedFlag(mark: Int, bit: Int): Boolean = (mark shr bit) and 1 == 1
