package calendar

/** A day picked on the date wheels: the year, the month (1 to 12) and the day of the month. */
data class Calendar(val year: Int, val month: Int, val day: Int) {
    /** The start (00:00) of the day in the device's time zone. */
    fun toCalendar(): java.util.Calendar = java.util.Calendar.getInstance().apply {
        clear()
        set(year, month - 1, day)
    }
}
