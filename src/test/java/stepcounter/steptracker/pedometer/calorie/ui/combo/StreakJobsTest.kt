package stepcounter.steptracker.pedometer.calorie.ui.combo

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.iap2.IapManager as PurchaseCache
import app.protocol.DaySteps
import app.settings2.PullSettings
import app.share.StepDataRepository
import app.state2.StatsViewModel
import app.state2.StatsViewModel2
import app.state2.StepsViewModel
import app.state2.StreakChallengeUtils
import app.steps.StepUtils
import calendar.CalendarDateUtils
import iap.SkuRegistry
import java.time.Duration
import java.util.Calendar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import stepcounter.steptracker.pedometer.calorie.ui.LastTap
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper
import stepcounter.steptracker.pedometer.calorie.ui.combo.dialog.ComboPowerDialogActivity
import stepcounter.steptracker.pedometer.calorie.ui.combo.screen.ProgressLevel

/** The streak jobs through their screens: the detail screen with its calendar, the challenge, the step goal row's dialogs, the celebration. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StreakJobsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() = AppContext.setAppContext(app)

    /** The counting path: [days] goal days (5000) before today in the loaded records, then today's steps recorded. */
    private fun walkGoalDays(days: Int) {
        StepDataRepository.getCachedRecords().apply {
            clear()
            for (back in 1..days) {
                val time = CalendarDateUtils.addDays(System.currentTimeMillis(), -back)
                add(DaySteps(time).apply { recordSteps(time, 6000, 3_600_000); setStepGoal(5000, 0L) })
            }
        }
        StepUtils.lastStepTime = 0L
        runBlocking { StepDataRepository.getInstance().recordStep(app, 100, 60, 0.0, 0.0, false, null) }
    }

    @Test
    fun goalDaysMakeTheStreakOfTheDetailScreenAndItsMonthCard() {
        val dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        val days = maxOf(3, dayOfMonth - 1)
        walkGoalDays(days)
        // opened with a source (its key is a hidden, blank name): the database is not synced again
        val screen = ActivityScenario.launch<ComboDetailActivity>(Intent(app, ComboDetailActivity::class.java).putExtra("", "notify"))
        lateinit var vm: StatsViewModel
        screen.onActivity { vm = ViewModelProvider(it)[StatsViewModel::class.java] }
        MainLooper.awaitMain { vm.state().value.data != null }

        val data = vm.state().value.data!!
        assertEquals(days, data.streakReachGoalDays)
        assertEquals(days, data.reachGoalContinuousDayList.size)
        // from the 5th on, the goal was reached on 80% of this month's days: the month card's text badge
        if (dayOfMonth >= 5) rule.onNodeWithText("goal_rate_high_icon").assertExists()
    }

    @Test
    fun theDetailScreenGetsTheSourceAndCountItIsOpenedWith() {
        ComboDetailActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get(), "notify", 3)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(3, intent.getIntExtra(ComboDetailActivity.EXTRA_COMBO_ID, 0))
        lateinit var vm: StatsViewModel
        ActivityScenario.launch<ComboDetailActivity>(intent).onActivity { vm = ViewModelProvider(it)[StatsViewModel::class.java] }
        assertEquals("notify", vm.state().value.source)
    }

    @Test
    fun aChosenChallengeStartsAndOpensTheStreakDetail() {
        val screen = ActivityScenario.launch(StepStreakGoalActivity::class.java)
        lateinit var vm: StepsViewModel
        screen.onActivity { vm = ViewModelProvider(it)[StepsViewModel::class.java] }
        MainLooper.awaitMain { vm.state.value.data != null }

        rule.onAllNodesWithText("streak_goal_days")[0].performClick()
        rule.onNodeWithText("streak_goal_start").performClick()
        // the screen's effects run on the compose rule's clock
        rule.waitUntil(60_000) { shadowOf(app).peekNextStartedActivity() != null }

        assertEquals(ComboDetailActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val challenge = runBlocking { StreakChallengeUtils.checkStreakChallengeState(StepDataRepository.getCachedRecords(), true) }
        assertTrue(challenge.isChallenging)
        assertEquals(ProgressLevel.LOW, challenge.streakOption)
    }

    @Test
    fun aResetChallengeIsNoSuccess() {
        val challenge = runBlocking {
            StreakChallengeUtils.emitStreakDays()
            StreakChallengeUtils.checkStreakChallengeState(StepDataRepository.getCachedRecords(), true)
        }
        assertFalse(challenge.isChallengeSuccess)
    }

    /** A premium user's streak goal page (smart goal [smart], goal [goal], final goal [finalGoal]), its step goal row tapped. */
    private fun openStepGoalRow(smart: Boolean, goal: Int, finalGoal: Int): ActivityScenario<StepStreakGoalActivity> {
        StepUtils.saveStepGoal(app, goal)
        runBlocking { PullSettings.pullEnabled.emit(smart); PullSettings.pullTimeoutMs.emit(finalGoal) }
        val screen = ActivityScenario.launch(StepStreakGoalActivity::class.java)
        lateinit var vm: StepsViewModel
        screen.onActivity { vm = ViewModelProvider(it)[StepsViewModel::class.java] }
        MainLooper.awaitMain { vm.state.value.data?.let { it.stepGoal == goal && it.openSmartStepGoal == smart } == true }
        rule.onNodeWithText("streak_goal_step_goal").performClick()
        return screen
    }

    private fun tap(text: String) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(700))   // the sheets' buttons drop a tap within 600 ms of the last
        rule.onNodeWithText(text).performClick()
    }

    @Test
    fun theStepGoalRowSetsTheFinalGoalWithTheSmartGoalOnAndTheGoalWithItOff() {
        LastTap.reset()
        SkuRegistry.addSubsSkus("pedometer_premium")
        PurchaseCache.addPurchase("pedometer_premium", 1_000L, "token", "order")
        try {
            // smart goal on: the final goal's card opens its wheel on 6,000; 7,000 picked reaches the countdown, whose confirm stores it
            openStepGoalRow(smart = true, goal = 5000, finalGoal = 6000).use {
                tap("secondOptionTitle")
                tap("7000")
                tap("stats_clear")
                tap("confirmButton")
                rule.waitUntil(60_000) { runBlocking { PullSettings.pullTimeoutMs.first() } == 7000 }
            }
            // smart goal off: the goal wheel opens on 8,500, which a confirm keeps; 7,000 picked is stored
            openStepGoalRow(smart = false, goal = 8500, finalGoal = 6000).use {
                rule.onNodeWithText("confirmButton").performScrollTo().performClick()
                rule.waitUntil(60_000) { rule.onAllNodesWithText("confirmButton").fetchSemanticsNodes().isEmpty() }
                assertEquals(8500, StepUtils.loadSettings())
                rule.onNodeWithText("streak_goal_step_goal").performClick()
                tap("7500")
                tap("7000")
                rule.onNodeWithText("confirmButton").performScrollTo().performClick()
                rule.waitUntil(60_000) { StepUtils.loadSettings() == 7000 }
            }
        } finally {
            PurchaseCache.removePurchase("pedometer_premium")
        }
    }

    @Test
    fun theCelebrationCountsTheStreakDays() {
        walkGoalDays(3)
        val screen = ActivityScenario.launch(ComboPowerDialogActivity::class.java)
        lateinit var vm: StatsViewModel2
        screen.onActivity { vm = ViewModelProvider(it)[StatsViewModel2::class.java] }
        MainLooper.awaitMain { vm.uiState.value.data != null }

        assertEquals(3, vm.uiState.value.data!!.days)
    }
}
