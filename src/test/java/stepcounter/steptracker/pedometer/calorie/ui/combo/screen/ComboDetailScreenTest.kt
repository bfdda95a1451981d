package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import android.app.Application
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.state2.ComboChartData
import app.state2.ComboDetailData
import app.state2.ComboDetailState
import app.state2.DialogEvent
import app.state2.StreakChallengeState
import app.steps.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import stepcounter.steptracker.pedometer.calorie.ui.LastTap
import java.time.Duration
import java.util.Calendar

/** The streak detail screen: its cards send the events the detail activity acts on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ComboDetailScreenTest {
    @get:Rule
    val rule = createComposeRule()

    private val events = mutableListOf<DialogEvent>()

    @Test
    fun subscriptionAndFreezeCardsSendTheirEvents() {
        LastTap.reset()
        val data = ComboDetailData(streakReachGoalDays = 3, hasFrozenToolsCount = 2)
        rule.setContent { ComboDetailScreen(ComboDetailState("", data), { events += it }) { } }

        rule.onNodeWithText("calender_subscription_button_text").performScrollTo().performClick()
        // The freeze card asks for the freeze tools of the month the calendar shows (this one); its
        // click lets one click through per 600 ms of uptime
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        rule.onNodeWithText("comboAction").performScrollTo().performClick()
        rule.waitForIdle()

        val month = Calendar.getInstance().get(Calendar.MONTH) + 1
        assertEquals(listOf(DialogEvent.DismissDialog, DialogEvent.ShowFrozenToolDescribeDialog(month - 1, 0)), events)
    }

    @Test
    fun theCalendarPointsAtTheChallengesEndDayWhenTheProgressAnimationEnds() {
        val now = Calendar.getInstance()
        val end = ComboChartData(now.timeInMillis, DateUtils.todayKey(), 0f, false, true, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))
        val data = ComboDetailData(chartList = listOf(end), streakChallengeState = StreakChallengeState(isChallenging = true), needProgressAnim = true)
        rule.setContent { ComboDetailScreen(ComboDetailState("", data), { events += it }) { } }

        rule.waitUntil(30_000) { DialogEvent.RetryDialog in events }
        rule.waitForIdle()
        // the view model still gets the animation's end; the day's tip shows over the calendar
        assertEquals(listOf(DialogEvent.RetryDialog), events)
        rule.onNodeWithText("comboTipTitle").assertExists()
    }
}
