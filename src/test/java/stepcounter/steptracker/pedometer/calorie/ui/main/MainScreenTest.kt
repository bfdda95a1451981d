package stepcounter.steptracker.pedometer.calorie.ui.main

import android.app.Application
import android.os.Looper
import android.util.Base64
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.attrs.ResourceIds
import app.core3.AppContext
import app.pages.BpRecord
import app.pedometer.StepRecordDao
import app.protocol.DaySteps
import app.share.StepDataRepository
import app.steps.AppSettings
import app.steps.DateUtils
import app.steps.StepUtils
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import java.io.File
import java.nio.file.Files
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
import settings.AppConfig
import stepcounter.steptracker.pedometer.calorie.backup.DriveSyncDataService
import stepcounter.steptracker.pedometer.calorie.bp.db.StepDayDao
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper
import stepcounter.steptracker.pedometer.calorie.ui.main.dialogs.EditStepDialogActivity
import stepcounter.steptracker.pedometer.calorie.ui.settings.ThemeChangedActivity

/**
 * The main screen as the user meets it: today's values on the home tab, the step goal picked in the
 * settings tab, the week strip of the tracker tab, the settings entries, adding steps by hand and
 * the new-record celebration; a signed-in user's backup as the app opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h640dp-xxhdpi")
class MainScreenTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val context get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        AppContext.setAppContext(context)
        StepDataRepository.getCachedRecords().clear()
        // A returning user: the first-run tips over the home and tracker tabs were closed before
        runBlocking {
            AppConfig.showedSwitchDateTips.emit(true)
            AppConfig.showMainTrackerTips.emit(false)
        }
    }

    private fun saveToday(steps: Int) {
        StepRecordDao.addStepInfo(context, DaySteps(System.currentTimeMillis()).apply { addSteps(0, steps) })
    }

    // The home page's animations loop for as long as it is shown: the test moves the clock itself
    private fun settle() = compose.mainClock.advanceTimeBy(2_000)

    private fun open(): ActivityScenario<MainNewActivity> {
        compose.mainClock.autoAdvance = false
        return ActivityScenario.launch(MainNewActivity::class.java).also { scenario ->
            // Hidden action names are all "" here, so the step store's "loaded" broadcast reaches the screen's
            // "data changed" receiver and the reloads never end: the test stops following the broadcasts
            // (the reloads already queued are let run out first)
            scenario.onActivity { screen -> screen.getStepTracker()?.unregister() }
            scenario.runQueued()
        }
    }

    // The screen's events run one after the other, partly on other threads: wait till the queue is empty
    private fun ActivityScenario<MainNewActivity>.runQueued() {
        var queued = true
        repeat(100) { if (queued) { settle(); Thread.sleep(50); onActivity { queued = !it.getViewModel().pages.isEmpty } } }
        repeat(2) { settle(); Thread.sleep(100) }
    }

    @Test
    fun homeTabShowsTodaysStepsFromTheStepStore() {
        saveToday(12_345)
        open().use {
            compose.onNodeWithTag("cardSteps", useUnmergedTree = true).assertTextEquals(StepUtils.formatSteps(12_345))
        }
    }

    @Test
    fun stepGoalPickedInTheSettingsTabReachesTheHomeTab() {
        open().use { scenario ->
            compose.onNodeWithText(context.getString(ResourceIds.thirdTabLabel)).performClick().also { settle() }
            compose.onNodeWithTag(context.getString(app.R.string.p06_setting_step_goal)).performClick().also { settle() }
            compose.onNodeWithTag(StepUtils.formatSteps(2500)).performClick()
            scenario.runQueued()
            assertEquals(2500, StepUtils.loadSettings())
            scenario.onActivity { assertEquals(2500, it.stepGoal) }
        }
    }

    @Test
    fun calorieGoalPickedInTheGoalsSheetIsStoredAndReachesTheHomeTab() {
        open().use { scenario ->
            compose.onNodeWithText(context.getString(ResourceIds.thirdTabLabel)).performClick().also { settle() }
            compose.onNodeWithTag(context.getString(app.R.string.p06_setting_goals)).performClick().also { settle() }
            // the sheet's clicks are debounced (600 ms): each tap comes a moment after the last
            ShadowSystemClock.advanceBy(Duration.ofMillis(700))
            compose.onNodeWithText("300 caloriesUnit").performClick().also { settle() } // its calorie card
            compose.onNodeWithText("350").performClick().also { settle() } // on the calorie wheel
            compose.onNodeWithText("confirm").performClick().also { settle() }
            compose.onNodeWithText("350 caloriesUnit").assertExists()
            ShadowSystemClock.advanceBy(Duration.ofMillis(700))
            compose.onNodeWithText("confirmButton").performClick().also { settle() }
            MainLooper.awaitMain { settle(); runBlocking { AppConfig.getCalorieGoalFlow().first() } == 350 } // stored
            compose.onNodeWithText(context.getString(ResourceIds.stepTabLabel)).performClick()
            scenario.runQueued()
            scenario.onActivity { assertEquals(350, it.getViewModel().uiState.value.homeState.calorieGoal) }
        }
    }

    @Test
    fun trackerTabShowsThisWeeksBloodPressureAndLeadsToItsScreens() {
        runBlocking { StepDayDao.saveRecord(BpRecord(time = System.currentTimeMillis(), systolic = 121, diastolic = 79)) }
        open().use {
            compose.onNodeWithText(context.getString(ResourceIds.secondTabLabel)).performClick().also { settle() }
            compose.onNodeWithText("121/79").assertExists()
            compose.onAllNodesWithTag(context.getString(app.R.string.p06_tracker_blood_pressure)).onFirst().performClick().also { settle() }
            assertEquals(
                "stepcounter.steptracker.pedometer.calorie.bp.ui.BpRecordHistoryActivity",
                shadowOf(context).nextStartedActivity.component!!.className
            )
        }
    }

    @Test
    fun settingsEntryOpensItsScreen() {
        open().use {
            compose.onNodeWithText(context.getString(ResourceIds.thirdTabLabel)).performClick().also { settle() }
            compose.onNodeWithTag(context.getString(app.R.string.p06_setting_theme)).performClick().also { settle() }
            assertEquals(ThemeChangedActivity::class.java.name, shadowOf(context).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun stepsAddedByHandForAPastHourChangeTheDaysTotal() {
        saveToday(1000)
        val edit = open().use {
            compose.onNodeWithTag("editSteps").performClick().also { settle() }
            shadowOf(context).nextStartedActivity
        }
        assertEquals(EditStepDialogActivity::class.java.name, edit.component!!.className)
        ActivityScenario.launch<EditStepDialogActivity>(edit).use { dialog ->
            dialog.onActivity {
                val model = androidx.lifecycle.ViewModelProvider(it)[app.main.ForecastViewModel::class.java]
                model.handleEvent(app.main.EditStepEvent.TimeChanged(0)) // the first hour of the day
                model.handleEvent(app.main.EditStepEvent.StepChanged(1500))
                model.handleEvent(app.main.EditStepEvent.DismissEvent)
            }
            settle()
        }
        assertEquals(1500, StepRecordDao.getStepByDate(context, DateUtils.todayKey())!!.steps)
    }

    @Test
    fun bestDayIsCelebratedOnce() {
        // A user for a month: a best day counts only after the first week of use
        AppConfig.writeLongData("key_first_date", calendar.CalendarDateUtils.toDateKey(System.currentTimeMillis() - 30 * 86_400_000L), false)
        StepRecordDao.addStepInfo(context, DaySteps(System.currentTimeMillis() - 86_400_000L).apply { addSteps(8, 7000) })
        saveToday(9000)
        open().close()
        assertEquals(NewRecordActivity::class.java.name, shadowOf(context).nextStartedActivity.component!!.className)
        open().close()
        assertEquals(null, shadowOf(context).nextStartedActivity?.takeIf { it.component?.className == NewRecordActivity::class.java.name })
    }

    @Test
    fun signedInUsersStepsAreBackedUpToTheAccountAsTheAppOpens() {
        // The sign-in and storage stand-ins keep the user and the bucket in the temporary folder
        System.setProperty("robolectric.bindRealServices", "true") // Firebase sessions' service, as AppStartTest
        val folder = Files.createTempDirectory("account").toFile().also { System.setProperty("java.io.tmpdir", it.path) }
        val claims = Base64.encodeToString("{\"sub\":\"walker\",\"email\":\"walker@example.com\"}".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("h.$claims.s", null)).result
        saveToday(1234)
        try {
            open().use {
                val sync = generateSequence { shadowOf(context).nextStartedService }.first { it.component?.className == DriveSyncDataService::class.java.name }
                val service = Robolectric.buildService(DriveSyncDataService::class.java, sync).create().startCommand(0, 1)
                repeat(100) { if (AppSettings.getLastBackupTime() == 0L) { repeat(20) { shadowOf(Looper.getMainLooper()).runOneTask() }; Thread.sleep(50) } }
                // Its stop broadcast and its own receiver share one blank hidden action: the test ends the service
                service.destroy()
            }
            assertTrue(AppSettings.getLastBackupTime() > 0)
            assertTrue(File(folder, "firebase-storage-standin/walker").length() > 0)
        } finally {
            FirebaseAuth.getInstance().signOut()
            System.clearProperty("robolectric.bindRealServices")
        }
    }
}
