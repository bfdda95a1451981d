package app.main

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.home.calorieProgress
import app.home.distanceProgress
import app.home.fatProgress
import app.home.stepProgress
import app.protocol.DaySteps
import app.share.StepDataRepository
import calendar.CalendarDateUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules behind the home tab: goal progress of the rings, and the week and month totals. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeRulesTest {
    @Before
    fun setUp() {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext())
        StepDataRepository.getCachedRecords().clear()
    }

    private fun page(steps: Int, calories: Float, timeMs: Long, distance: Float) = DayPageItem(
        goal = 8000, timeGoal = 30, distanceGoal = 4f, calorieGoal = 200,
        otherData = PageOtherData(steps, calories, timeMs, distance)
    )

    @Test
    fun ringsFillTowardTheGoalAndStopShortOfFullUntilItIsReached() {
        val half = page(4000, 100f, 15 * 60_000L, 2f)
        assertEquals(0.5f, stepProgress(half), 0.0001f)
        assertEquals(0.5f, calorieProgress(half, true), 0.0001f)
        assertEquals(0.5f, distanceProgress(half, true), 0.0001f) // active minutes
        assertEquals(0.5f, fatProgress(half, true), 0.0001f) // distance
        assertEquals(0.99f, stepProgress(page(7960, 0f, 0L, 0f)), 0.0001f)
        assertEquals(1.25f, stepProgress(page(10_000, 0f, 0L, 0f)), 0.0001f)
        // Without the other goals shown, their rings stay empty; a goal of 0 is never divided by
        assertEquals(0f, calorieProgress(half, false), 0f)
        assertEquals(0f, stepProgress(DayPageItem(goal = 0, otherData = PageOtherData(500))), 0f)
    }

    @Test
    fun weekAndMonthTotalsAddUpTheirDays() = runBlocking<Unit> {
        val now = System.currentTimeMillis()
        val weekStart = WeatherChartLoader.startOfWeek(now)
        // Today, the week's first day when that is an earlier day, and a day six weeks ago
        val earlier = if (CalendarDateUtils.startOfDay(now) > weekStart) weekStart else null
        val records = StepDataRepository.getCachedRecords()
        records.add(DaySteps(now).apply { addSteps(9, 5000) })
        if (earlier != null) records.add(DaySteps(earlier).apply { addSteps(9, 3000) })
        records.add(DaySteps(CalendarDateUtils.addDays(weekStart, -42)).apply { addSteps(9, 7000) })
        val weekSteps = if (earlier != null) 8000 else 5000

        val (days, weeks, months) = WeatherChartLoader.loadChart(6000, true, 30, 3f, 300, true)
        assertEquals(5000, days.single { it.isCurrentDay }.otherData.currentDayStep)
        val thisWeek = weeks.last()
        assertEquals(7, thisWeek.stepChartData!!.bars.size)
        assertEquals(weekSteps.toDouble(), thisWeek.stepChartData!!.bars.sumOf { it.value }, 0.0)
        assertEquals(if (earlier != null) 2 else 1, thisWeek.otherData.activeDayCount)
        assertEquals(CalendarDateUtils.startOfMonth(now), CalendarDateUtils.startOfMonth(months.last().otherData.startTime))

        // The last seven days (the day six weeks ago is not among them)
        val (_, week, _) = WeatherChartLoader.loadSummary(true)
        assertEquals(weekSteps, week.previousXStepValue)
    }
}
