// Waiting for MainNewActivity to compile (BaseActivity and the names listed for P06 in
// src/test/pending/README.md): move to src/test/java/stepcounter/steptracker/pedometer/calorie/ui/main/
// then. Not a source root until then.
package stepcounter.steptracker.pedometer.calorie.ui.main

import android.app.Application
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
import app.steps.DateUtils
import app.steps.StepUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.bp.db.StepDayDao
import stepcounter.steptracker.pedometer.calorie.ui.main.dialogs.EditStepDialogActivity
import stepcounter.steptracker.pedometer.calorie.ui.settings.ThemeChangedActivity

/**
 * The main screen as the user meets it: today's values on the home tab, the step goal picked in the
 * settings tab, the week strip of the tracker tab, the settings entries, adding steps by hand and
 * the new-record celebration.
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
    }

    private fun saveToday(steps: Int) {
        StepRecordDao.addStepInfo(context, DaySteps(System.currentTimeMillis()).apply { addSteps(8, steps) })
    }

    private fun open(): ActivityScenario<MainNewActivity> =
        ActivityScenario.launch(MainNewActivity::class.java).also { compose.waitForIdle() }

    @Test
    fun homeTabShowsTodaysStepsFromTheStepStore() {
        saveToday(4321)
        open().use {
            compose.onNodeWithTag("cardSteps").assertTextEquals(StepUtils.formatSteps(4321))
        }
    }

    @Test
    fun stepGoalPickedInTheSettingsTabReachesTheHomeTab() {
        open().use { scenario ->
            compose.onNodeWithText(context.getString(ResourceIds.thirdTabLabel)).performClick()
            compose.onNodeWithTag(context.getString(app.R.string.p06_setting_step_goal)).performClick()
            compose.onNodeWithTag(StepUtils.formatSteps(9000)).performClick()
            compose.waitForIdle()
            assertEquals(9000, StepUtils.loadSettings())
            scenario.onActivity { assertEquals(9000, it.stepGoal) }
        }
    }

    @Test
    fun trackerTabShowsThisWeeksBloodPressureAndLeadsToItsScreens() {
        runBlocking { StepDayDao.saveRecord(BpRecord(time = System.currentTimeMillis(), systolic = 121, diastolic = 79)) }
        open().use {
            compose.onNodeWithText(context.getString(ResourceIds.secondTabLabel)).performClick()
            compose.onNodeWithText("121/79").assertExists()
            compose.onAllNodesWithTag(context.getString(app.R.string.p06_tracker_blood_pressure)).onFirst().performClick()
            assertEquals(
                "stepcounter.steptracker.pedometer.calorie.bp.ui.BpRecordHistoryActivity",
                shadowOf(context).nextStartedActivity.component!!.className
            )
        }
    }

    @Test
    fun settingsEntryOpensItsScreen() {
        open().use {
            compose.onNodeWithText(context.getString(ResourceIds.thirdTabLabel)).performClick()
            compose.onNodeWithTag(context.getString(app.R.string.p06_setting_theme)).performClick()
            assertEquals(ThemeChangedActivity::class.java.name, shadowOf(context).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun stepsAddedByHandChangeTheDaysTotal() {
        saveToday(1000)
        open().use {
            compose.onNodeWithTag("editSteps").performClick()
            assertEquals(EditStepDialogActivity::class.java.name, shadowOf(context).nextStartedActivity.component!!.className)
        }
        ActivityScenario.launch(EditStepDialogActivity::class.java).use { dialog ->
            dialog.onActivity {
                val model = androidx.lifecycle.ViewModelProvider(it)[app.main.ForecastViewModel::class.java]
                model.handleEvent(app.main.EditStepEvent.StepChanged(500))
                model.handleEvent(app.main.EditStepEvent.DismissEvent)
            }
            compose.waitForIdle()
        }
        assertEquals(1500, StepRecordDao.getStepByDate(context, DateUtils.todayKey())!!.steps)
    }

    @Test
    fun bestDayIsCelebratedOnce() {
        StepRecordDao.addStepInfo(context, DaySteps(System.currentTimeMillis() - 86_400_000L).apply { addSteps(8, 7000) })
        saveToday(9000)
        open().close()
        assertEquals(NewRecordActivity::class.java.name, shadowOf(context).nextStartedActivity.component!!.className)
        open().close()
        assertEquals(null, shadowOf(context).nextStartedActivity?.takeIf { it.component?.className == NewRecordActivity::class.java.name })
    }
}
