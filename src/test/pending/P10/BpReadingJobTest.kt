// Pending (P10): move to src/test/java/stepcounter/steptracker/pedometer/calorie/bp/ui/ once BaseActivity's cycle
// (BaseActivity, MyApp, the screens it names) is in the build: the blood-pressure screens extend BaseActivity.
package stepcounter.steptracker.pedometer.calorie.bp.ui

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.bp.db.StepDayDao

/** A blood-pressure reading entered on the add screen is stored (with the last reading's values as its start). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BpReadingJobTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun confirmStoresTheReading() {
        val before = runBlocking { StepDayDao.latestRecord() }
        Robolectric.buildActivity(BpAddRecordActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // The screen's reading is loaded off the main thread: until it is there, confirm does nothing.
        rule.waitUntil(5_000) {
            rule.onNodeWithText("confirm").performClick()
            runBlocking { StepDayDao.latestRecord() }?.id.let { it != null && it != before?.id }
        }
        val saved = runBlocking { StepDayDao.latestRecord() }!!
        assertEquals(before?.systolic ?: 100, saved.systolic)
        assertEquals(before?.diastolic ?: 75, saved.diastolic)
        assertTrue(saved.createdAt > 0)
    }
}
