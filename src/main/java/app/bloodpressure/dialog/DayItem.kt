package app.bloodpressure.dialog

/** One day of a month in the date picker: its day of the month and its first moment (ms). */
data class DayItem(val day: Int, val time: Long)
