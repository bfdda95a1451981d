// Pending (P09): move to src/test/java/stepcounter/steptracker/pedometer/calorie/hr/ui/ once BaseActivity's cycle
// (BaseActivity, MyApp, the screens it names) is in the build: the heart-rate screens extend BaseActivity.
package stepcounter.steptracker.pedometer.calorie.hr.ui

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.data.HeartRateInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.hr.db.StepDataRepository

/** Heart-rate records: kept with their advice state, listed in the history, opened in the result screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HeartRateJobsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private fun record(bpm: Int, time: Long, adviceState: Int = 0) = HeartRateInfo(
        id = time, bpm = bpm, updateTime = time, recordTime = time, age = 30, gender = 1,
        measureState = "", aiAdviceState = adviceState,
    )

    @Test
    fun historyListsARecordAndOpensItsResult() {
        runBlocking { StepDataRepository.insertRecord(record(bpm = 77, time = 1_700_000_000_000L)) }
        val screen = Robolectric.buildActivity(HeartRateHistoryActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("77").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("77").performClick()
        rule.waitForIdle()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(HeartRateMeasureResultActivity::class.java.name, next.component?.className)
        assertEquals(77, next.getParcelableExtra<HeartRateInfo>(HeartRateMeasureResultActivity.DEFAULT_TAG)?.bpm)
    }

    @Test
    fun historyMeasureButtonOpensTheMeasureScreen() {
        val screen = Robolectric.buildActivity(HeartRateHistoryActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        rule.onNodeWithText("history_action").performClick()
        rule.waitForIdle()
        assertEquals(HeartRateMeasureActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun recordKeepsItsAdviceUnlockState() = runBlocking {
        // Newest of the run, so getFirst returns it. The advice state is stored in the room record's
        // first spare Long column and read back as an Int.
        StepDataRepository.insertRecord(record(bpm = 64, time = 1_800_000_000_000L, adviceState = 3))
        assertEquals(3, StepDataRepository.getFirstRecord()?.aiAdviceState)
    }
}
