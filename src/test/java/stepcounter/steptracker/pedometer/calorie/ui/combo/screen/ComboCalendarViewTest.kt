package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import android.app.Application
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.attrs.ViewIds
import app.state2.CalendarSelectedMonthData
import app.state2.ComboChartData
import app.steps.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar

/** The streak calendar: the month shown reports its goal days and frozen days to the month cards. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ComboCalendarViewTest {

    private fun day(year: Int, month: Int, day: Int, progress: Float, frozen: Boolean): ComboChartData {
        val time = Calendar.getInstance().apply { clear(); set(year, month - 1, day) }.timeInMillis
        return ComboChartData(time, DateUtils.toDateKeyFromMillis(time), progress, frozen, false, year, month, day)
    }

    @Test
    fun previousMonthCountsReachedAndFrozenDays() {
        val last = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        val year = last.get(Calendar.YEAR)
        val month = last.get(Calendar.MONTH) + 1
        val stats = mutableListOf<CalendarSelectedMonthData>()
        val view = ComboCalendarView(ApplicationProvider.getApplicationContext())
        view.onCalendarChangeListener = object : ComboCalendarView.OnCalendarChangeListener {
            override fun onDaySelected(position: DatePosition) {}
            override fun onStatsChanged(statsData: CalendarSelectedMonthData) {
                stats += statsData
            }
        }

        // Two days reached, one frozen, one half walked: the frozen day does not count as reached
        view.setChartList(
            listOf(
                day(year, month, 1, 1f, false),
                day(year, month, 2, 1f, false),
                day(year, month, 3, 0f, true),
                day(year, month, 4, 0.5f, false)
            )
        )
        // The calendar opens on this month, which has no record
        assertEquals(0, stats.last().reachGoalDays)
        view.findViewById<View>(ViewIds.monthText)!!.performClick()

        assertEquals(
            CalendarSelectedMonthData(2, 1, last.getActualMaximum(Calendar.DAY_OF_MONTH), year, month),
            stats.last()
        )
    }

    @Test
    fun theBackControlShowsWhileAnEarlierMonthHasDataAndTheForwardOneWhileALaterMonthDoes() {
        val last = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        val view = ComboCalendarView(ApplicationProvider.getApplicationContext())
        view.setChartList(listOf(day(last.get(Calendar.YEAR), last.get(Calendar.MONTH) + 1, 1, 1f, false)))
        val back = view.findViewById<View>(ViewIds.monthText)!!
        val forward = view.findViewById<View>(ViewIds.nextButton)!!

        // This month is the latest: back to last month, nothing later
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), listOf(back.visibility, forward.visibility))
        back.performClick()
        // Last month is the earliest with data: forward only
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), listOf(back.visibility, forward.visibility))
    }
}
