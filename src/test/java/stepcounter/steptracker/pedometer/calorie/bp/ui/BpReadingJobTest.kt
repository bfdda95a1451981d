package stepcounter.steptracker.pedometer.calorie.bp.ui

import android.app.Application
import android.app.job.JobScheduler
import android.content.Intent
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.bp.history.BpAddEvent
import app.bp.history.BpRecordAction
import app.bp.history.LockScreenViewModel
import app.history.LockState
import app.bp.history.RecordHistoryViewModel
import app.bp.history.SettingsViewModel
import app.core3.AppContext
import app.pages.BpRecord
import app.permission.FullScreenIntentShadow
import app.settings2.AppSettings3
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.bp.db.PedometerRepository
import stepcounter.steptracker.pedometer.calorie.bp.db.StepDayDao
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper
import stepcounter.steptracker.pedometer.calorie.ui.ai.TorviMexChatActivity

/** Blood pressure: a reading added, refused, shown classified, listed, deleted, asked about in the health chat; the reminder and its overlay prompt. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [FullScreenIntentShadow::class])
class BpReadingJobTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() = AppContext.setAppContext(app)

    private fun awaitMain(done: () -> Boolean) = MainLooper.awaitMain {
        rule.mainClock.advanceTimeBy(50)
        done()
    }

    private fun <A : androidx.activity.ComponentActivity> ActivityScenario<A>.addViewModel(): RecordHistoryViewModel {
        lateinit var vm: RecordHistoryViewModel
        onActivity { vm = ViewModelProvider(it)[RecordHistoryViewModel::class.java] }
        return vm
    }

    /** The reminder screen and its view model once the stored settings, loaded off the main thread, are in (a stored time other than the state's default shows it): their load undoes no later switch. */
    private fun openReminder(): Pair<ActivityScenario<BpReminderActivity>, SettingsViewModel> {
        runBlocking { AppSettings3.instance.getMaxConnections().emit(2130) }
        val screen = ActivityScenario.launch(BpReminderActivity::class.java)
        lateinit var vm: SettingsViewModel
        screen.onActivity { vm = ViewModelProvider(it)[SettingsViewModel::class.java] }
        awaitMain { vm.uiState().value.reminderTime == 2130 }
        return screen to vm
    }

    private fun latest() = runBlocking { StepDayDao.latestRecord() }

    /** The result screen of [record], opened as the app opens it. */
    private fun openResult(record: BpRecord): ActivityScenario<BpRecordResultActivity> {
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        BpRecordResultActivity.show(from, record, false)
        return ActivityScenario.launch(shadowOf(from).nextStartedActivity)
    }

    @Test
    fun theOverlayPromptAsksForThePermissionAndReportsIt() {
        val (screen, vm) = openReminder()
        // Showing reminders over the lock screen needs the full-screen reminder permission, which is not given.
        FullScreenIntentShadow.granted = false
        rule.onAllNodes(isToggleable()).onLast().performClick()
        awaitMain { rule.onAllNodesWithText("actionButton").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("actionButton").performClick()
        awaitMain { shadowOf(app).peekNextStartedActivity() != null } // the system's settings page
        assertFalse(vm.uiState().value.showOnLockScreenSwitch)

        // The user grants it there and comes back: the prompt reports it and the switch goes on.
        FullScreenIntentShadow.granted = true
        screen.moveToState(Lifecycle.State.STARTED)
        screen.moveToState(Lifecycle.State.RESUMED)
        awaitMain { vm.uiState().value.showOnLockScreenSwitch }
    }
    @Test
    fun reminderSwitchedOnAndSavedSchedulesItsNotification() {
        openReminder()
        rule.onAllNodes(isToggleable()).onFirst().performClick()
        rule.onNodeWithText("saveLabel").performClick()
        awaitMain { app.getSystemService(JobScheduler::class.java)!!.getPendingJob(110 + 38) != null }
    }
    @Test
    fun aDiastolicNotBelowTheSystolicIsRefused() {
        val before = latest()
        val vm = ActivityScenario.launch(BpAddRecordActivity::class.java).addViewModel()
        awaitMain { vm.state.value.bpRecord != null }
        vm.onEvent(BpAddEvent.SystolicChanged(90))
        vm.onEvent(BpAddEvent.DiastolicChanged(90))
        rule.onNodeWithText("confirm").performClick()
        awaitMain { true }
        assertEquals(before?.id, latest()?.id)
        assertFalse(vm.state.value.showCompletedAnim)
    }
    @Test
    fun resultShowsTheReadingsCategory() {
        openResult(BpRecord(time = System.currentTimeMillis(), systolic = 150, diastolic = 85, pulse = 70))
        awaitMain { rule.onAllNodesWithText("bp_result_values 150 85").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("bp_level_stage_2").assertExists()
    }
    @Test
    fun historyOpensAReadingWhoseResultDeletesIt() {
        runBlocking { StepDayDao.saveRecord(BpRecord(time = System.currentTimeMillis(), systolic = 163, diastolic = 101, pulse = 77)) }
        val stored = latest()!!
        ActivityScenario.launch(BpRecordHistoryActivity::class.java)
        awaitMain { rule.onAllNodesWithText("163").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("163").performClick()
        assertEquals(BpRecordResultActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        lateinit var result: BpRecordResultActivity
        openResult(stored).onActivity { result = it }
        awaitMain { rule.onAllNodesWithText("bp_result_delete").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("bp_result_delete").performClick()
        awaitMain { rule.onAllNodesWithText("bp_delete_done").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("bp_delete_done").performClick()
        awaitMain { result.isFinishing }
        assertNotEquals(stored.id, latest()?.id)
    }
    @Test
    fun aReadingsAdviceUnlockedOnItsResultIsStoredOnTheReading() {
        runBlocking { StepDayDao.saveRecord(BpRecord(systolic = 121, diastolic = 79, pulse = 66, lockCode = LockState.LOCKED_IDLE.code)) }
        val stored = latest()!!
        lateinit var vm: LockScreenViewModel
        openResult(stored).onActivity { vm = ViewModelProvider(it)[LockScreenViewModel::class.java] }
        awaitMain { vm.state.value.bpRecord != null && rule.onAllNodesWithText("insightsTitle").fetchSemanticsNodes().isNotEmpty() } // its advice card
        vm.processEvent(BpRecordAction.Expand) // as the result screen sends it once the ad is watched
        awaitMain { latest()?.lockCode == LockState.UNLOCKED_COLLAPSED.code }
        assertEquals(stored.id, latest()!!.id)
    }

    @Test
    fun theHealthChatOpensFromAResultWithItsReading() {
        openResult(BpRecord(time = System.currentTimeMillis(), systolic = 128, diastolic = 82, pulse = 70))
        awaitMain { rule.onAllNodesWithText("bp_result_ask_ai 128 82").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("bp_result_ask_ai 128 82").performClick()
        val chat = shadowOf(app).nextStartedActivity
        assertEquals(TorviMexChatActivity::class.java.name, chat.component?.className)
        assertEquals("bp_result_ask_ai 128 82", chat.getStringExtra(TorviMexChatActivity.EXTRA_QUESTION))
    }

    /** The add screen's confirm stores the reading (at the start of its minute, so found by row: an earlier test's reading may sort newer) and opens its result. */
    @Test
    fun confirmStoresTheReadingAndOpensItsResult() {
        val before = latest()
        val known = runBlocking { PedometerRepository.loadAll() }.orEmpty().map { it.id }
        val added = { runBlocking { PedometerRepository.loadAll() }.orEmpty().firstOrNull { it.id !in known } }
        val screen = ActivityScenario.launch(BpAddRecordActivity::class.java)
        val vm = screen.addViewModel()
        // The screen's reading (starting from the last one) is loaded off the main thread.
        awaitMain { vm.state.value.bpRecord != null }
        vm.onEvent(BpAddEvent.SystolicChanged(152))
        rule.onNodeWithText("confirm").performClick()
        awaitMain { added() != null }

        val saved = added()!!
        assertEquals(152, saved.systolic)
        assertEquals(before?.diastolic ?: 75, saved.diastolic)
        // The check mark plays, then the result screen opens.
        var next: Intent? = null
        awaitMain { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals(BpRecordResultActivity::class.java.name, next!!.component?.className)
    }
}
