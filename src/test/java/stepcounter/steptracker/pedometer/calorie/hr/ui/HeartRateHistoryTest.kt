package stepcounter.steptracker.pedometer.calorie.hr.ui

import android.app.Application
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.data.HeartRateInfo
import heartrate.HeartRateHistoryItem
import heartrate.ScreenState
import heartrate.ui.HeartRateHistoryScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.hr.db.StepDataRepository
import summary.RecordSummary
import java.security.Permission

/**
 * The heart-rate history. Its screen runs the app's signature check, which no key passes here: the
 * check is shown refusing, and the job is run behind it (the screen's content over the stored records).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HeartRateHistoryTest {
    @get:Rule
    val rule = createComposeRule()

    /** Raised in place of ending the process when the code calls System.exit. */
    private class ExitCalled(val status: Int) : SecurityException()

    @Test
    fun theHistoryScreensIntegrityCheckEndsTheApp() {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext())   // as MyApp does at the start
        val previous = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkPermission(perm: Permission, context: Any?) {}
            override fun checkExit(status: Int) = throw ExitCalled(status)
        })
        val exit = try {
            Robolectric.buildActivity(HeartRateHistoryActivity::class.java).setup()
            null
        } catch (t: Throwable) {
            generateSequence(t) { it.cause }.filterIsInstance<ExitCalled>().firstOrNull()
        } finally {
            System.setSecurityManager(previous)
        }
        assertEquals(0, exit?.status)
    }

    @Test
    fun historyShowsTheStoredRecordsAndOpensOne() {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext())
        HrTables.answer()
        val t = 2_000_000_000_000L
        runBlocking {
            for ((bpm, time) in listOf(61 to t, 93 to t + 2_000, 87 to t + 1_000)) {
                StepDataRepository.insertRecord(HeartRateInfo(id = time, bpm = bpm, updateTime = time, recordTime = time, age = 30, gender = 1, measureState = ""))
            }
        }
        // As the screen shows them: the records as stored, each with its zone.
        val records = runBlocking(Dispatchers.IO) { StepDataRepository.observeRecords()!!.first() }
            .filter { it.recordTime in t..t + 2_000 } // records other tests of the run stored stay out
        assertEquals(listOf(93, 87, 61), records.map { it.bpm })
        val events = mutableListOf<ScreenState>()
        rule.setContent {
            HeartRateHistoryScreen(records.map { HeartRateHistoryItem(it, RecordSummary.of(it)) }, { events += it }) { Box(it) }
        }

        rule.onNodeWithText("87").performClick()
        rule.onNodeWithText("history_action").performClick()
        assertEquals(87, (events[0] as ScreenState.SeeDetail).data.bpm)
        assertEquals(ScreenState.Completed, events[1])
    }

    @Test
    fun aNewRecordIsScrolledToTheTopOfTheHistory() {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext())
        val t = 2_000_000_000_000L
        fun item(bpm: Int, time: Long) = HeartRateInfo(id = time, bpm = bpm, updateTime = time, recordTime = time, age = 30, gender = 1, measureState = "")
            .let { HeartRateHistoryItem(it, RecordSummary.of(it)) }
        // Enough records, newest first, that the list can scroll
        val older = (1..12).map { item(60 + it, t - it * 1_000L) }
        val records = mutableStateOf(older)
        rule.setContent { HeartRateHistoryScreen(records.value, {}) { Box(it) } }
        val firstTop = rule.onNodeWithText("61").getBoundsInRoot().top

        records.value = listOf(item(99, t)) + older
        rule.waitForIdle()
        // The new record comes to the top, past the gap that leads the list
        assertTrue(rule.onNodeWithText("99").getBoundsInRoot().top < firstTop)
    }
}
