package calendar

/** A day picked on the date wheels: [month] is 1-based (January = 1). */
data class Calendar(
    val year: Int,
    val month: Int,
    val day: Int,
) {
    /** The day's start (midnight) in the device's time zone. */
    fun toCalendar(): java.util.Calendar = java.util.Calendar.getInstance().apply {
        clear()
        set(year, month - 1, day)
    }
}
