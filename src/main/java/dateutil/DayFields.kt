package dateutil

import java.util.Calendar

/** The day of the month of [millis] (1..31). */
fun dayOfMonth(millis: Long): Int = Calendar.getInstance().apply { timeInMillis = millis }.get(Calendar.DAY_OF_MONTH)
