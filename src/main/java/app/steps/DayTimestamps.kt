package app.steps

/** Midnight at the start of the day of [time], in millis (the value the home pages are keyed by). */
fun dayTimestampOf(time: Long): Long = DateUtils.startOfDay(time)

/** Midnight at the start of today, in millis. */
fun todayTimestamp(): Long = dayTimestampOf(System.currentTimeMillis())
