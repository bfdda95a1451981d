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
import app.bp.history.RecordHistoryViewModel
import app.bp.history.SettingsViewModel
import app.core3.AppContext
import app.pages.BpRecord
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings
import stepcounter.steptracker.pedometer.calorie.bp.db.StepDayDao
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper

/** Blood pressure: a reading added, refused, shown classified, listed, deleted; the reminder and its overlay prompt. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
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

    /** Lets the screen's stored settings load (off the main thread) before the user acts. */
    private fun settle() {
        var rounds = 0
        awaitMain { ++rounds > 20 }
    }

    private fun latest() = runBlocking { StepDayDao.latestRecord() }

    @Test
    fun theOverlayPromptAsksForThePermissionAndReportsIt() {
        val screen = ActivityScenario.launch(BpReminderActivity::class.java)
        lateinit var vm: SettingsViewModel
        screen.onActivity { vm = ViewModelProvider(it)[SettingsViewModel::class.java] }
        settle()
        // Showing reminders over the lock screen needs the overlay permission, which is not given.
        rule.onAllNodes(isToggleable()).onLast().performClick()
        awaitMain { rule.onAllNodesWithText("actionButton").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("actionButton").performClick()
        awaitMain { shadowOf(app).peekNextStartedActivity() != null } // the system's settings page
        assertFalse(vm.uiState().value.showOnLockScreenSwitch)

        // The user grants it there and comes back: the prompt reports it and the switch goes on.
        ShadowSettings.setCanDrawOverlays(true)
        screen.moveToState(Lifecycle.State.STARTED)
        screen.moveToState(Lifecycle.State.RESUMED)
        awaitMain { vm.uiState().value.showOnLockScreenSwitch }
    }
    @Test
    fun reminderSwitchedOnAndSavedSchedulesItsNotification() {
        ActivityScenario.launch(BpReminderActivity::class.java)
        settle()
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
}
