package calendar

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

/** The step history, its charts and the streaks count days, weeks and months through these helpers. */
class CalendarDateUtilsTest {
    private val zone = TimeZone.getDefault()
    private val locale = Locale.getDefault()

    @Before
    fun setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"))
    }

    @After
    fun tearDown() {
        TimeZone.setDefault(zone)
        Locale.setDefault(locale)
    }

    private fun at(year: Int, month: Int, day: Int, hour: Int = 12) =
        Calendar.getInstance().apply { clear(); set(year, month - 1, day, hour, 0) }.timeInMillis

    @Test
    fun daysStayWholeAcrossDaylightSaving() {
        // Clocks go forward on 2026-03-29 in Berlin: that day has 23 hours.
        val before = at(2026, 3, 28)
        val after = CalendarDateUtils.addDays(before, 1)
        assertEquals(at(2026, 3, 29), after)
        assertEquals(CalendarDateUtils.dayIndex(before) + 1, CalendarDateUtils.dayIndex(after))
        assertEquals(20260329L, CalendarDateUtils.toDateKey(after))
        assertEquals(at(2026, 3, 29, 0), CalendarDateUtils.startOfDay(after))
        assertEquals(at(2026, 3, 30, 0) - 1, CalendarDateUtils.endOfDay(after))
        assertEquals(before, CalendarDateUtils.minusDays(after, 1))
    }

    @Test
    fun monthsAndWeeksHaveTheirBounds() {
        val leapDay = at(2024, 2, 29)
        assertEquals(at(2024, 2, 1, 0), CalendarDateUtils.startOfMonth(leapDay))
        assertEquals(at(2024, 3, 1, 0) - 1, CalendarDateUtils.endOfMonth(leapDay))
        assertEquals(2, CalendarDateUtils.getMonth(leapDay))
        assertEquals(Calendar.THURSDAY, CalendarDateUtils.dayOfWeek(leapDay))

        Locale.setDefault(Locale.US)
        assertEquals(at(2024, 2, 25, 0), CalendarDateUtils.startOfWeek(leapDay))
        Locale.setDefault(Locale.GERMANY)
        assertEquals(at(2024, 2, 26, 0), CalendarDateUtils.startOfWeek(leapDay))
        assertEquals(at(2024, 3, 4, 0) - 1, CalendarDateUtils.endOfWeek(leapDay))
    }
}
