// Waiting (session 4): bestDayIsCelebratedOnce - no NewRecordActivity is started after the day records are
// read. collectWeeklyRecords counts a best day only after the first week of use (record.date > the week start
// after key_first_date, and key_first_date is today when unset), so the test must first store a first day of
// use weeks back; not yet tried. The other jobs of this file (edit steps, goal, tracker, settings) run and are
// in src/test/java/.../ui/main/MainScreenTest.kt. Move this one there once it runs (use its open()/runQueued()).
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
import settings.AppConfig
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
class MainScreenJobsTest {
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
        return ActivityScenario.launch(MainNewActivity::class.java).also { settle() }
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
