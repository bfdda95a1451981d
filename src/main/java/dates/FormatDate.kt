package dates

import java.text.SimpleDateFormat
import java.util.Locale

/** The day of [time] (ms) as yyyyMMdd, the key that records of a day are announced and found by. */
fun formatDate(time: Long): String = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(time)
