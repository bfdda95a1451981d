package stepcounter.steptracker.pedometer.calorie.bp.ui

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.bp.history.BpAddEvent
import app.bp.history.RecordHistoryViewModel
import app.core3.AppContext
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
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper

/**
 * Blood pressure: a reading confirmed on the add screen is stored and its result opens. In its own JVM because:
 * in BpReadingJobTest the database kept from an earlier test holds a reading timed to the second, newer than the minute
 * (normalizeTime) the add screen stores the new one at, so latest() is not the new one; the app stores every reading to the minute.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BpAddReadingTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() = AppContext.setAppContext(app)

    private fun awaitMain(done: () -> Boolean) = MainLooper.awaitMain {
        rule.mainClock.advanceTimeBy(50)
        done()
    }

    private fun ActivityScenario<BpAddRecordActivity>.addViewModel(): RecordHistoryViewModel {
        lateinit var vm: RecordHistoryViewModel
        onActivity { vm = ViewModelProvider(it)[RecordHistoryViewModel::class.java] }
        return vm
    }

    private fun latest() = runBlocking { StepDayDao.latestRecord() }

    @Test
    fun confirmStoresTheReadingAndOpensItsResult() {
        val before = latest()
        val screen = ActivityScenario.launch(BpAddRecordActivity::class.java)
        val vm = screen.addViewModel()
        // The screen's reading (starting from the last one) is loaded off the main thread.
        awaitMain { vm.state.value.bpRecord != null }
        vm.onEvent(BpAddEvent.SystolicChanged(152))
        rule.onNodeWithText("confirm").performClick()
        awaitMain { latest()?.id != before?.id }

        val saved = latest()!!
        assertEquals(152, saved.systolic)
        assertEquals(before?.diastolic ?: 75, saved.diastolic)
        // The check mark plays, then the result screen opens.
        var next: Intent? = null
        awaitMain { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals(BpRecordResultActivity::class.java.name, next!!.component?.className)
    }}
