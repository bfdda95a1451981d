package stepcounter.steptracker.pedometer.calorie.ui.debug

import android.app.Application
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.attrs.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.hr.ui.HeartRateMeasureResultActivity
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper

/** The debug pages the debug screen opens: the heart-rate record maker and the style-B splash. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DebugPagesTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()

    init {
        AppContext.setAppContext(app)   // as MyApp does at the start
    }

    private fun heartRatePage(bpm: String): HeartRateDebugActivity {
        lateinit var activity: HeartRateDebugActivity
        ActivityScenario.launch<HeartRateDebugActivity>(Intent(app, HeartRateDebugActivity::class.java)).onActivity { activity = it }
        MainLooper.awaitMain { true }
        val values = mapOf(ViewIds.heartRateInput to bpm, ViewIds.percentInput to "50", ViewIds.oxygenInput to "40",
            ViewIds.spareInput to "60", ViewIds.timeInput to "70", ViewIds.heightInput to "80", ViewIds.ageInput to "30")
        values.forEach { (id, text) -> activity.findViewById<EditText>(id)!!.setText(text) }
        return activity
    }

    private fun button(activity: HeartRateDebugActivity): Button =
        (activity.findViewById<EditText>(ViewIds.ageInput)!!.parent as android.view.ViewGroup).let { group ->
            (0 until group.childCount).map { group.getChildAt(it) }.filterIsInstance<Button>().first { it !is androidx.appcompat.widget.SwitchCompat }
        }

    @Test
    fun theHeartRatePageMakesARecordAndOpensItsResult() {
        val activity = heartRatePage("72")
        button(activity).performClick()
        var next: Intent? = null
        MainLooper.awaitMain { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        assertEquals(HeartRateMeasureResultActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun aHeartRateOutsideFortyTo220IsRefused() {
        val activity = heartRatePage("30")
        button(activity).performClick()
        MainLooper.awaitMain { true }
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun theStyleBSplashOpensAndShows() {
        lateinit var activity: DebugSplashInActivityStyleB
        ActivityScenario.launch<DebugSplashInActivityStyleB>(Intent(app, DebugSplashInActivityStyleB::class.java)).onActivity { activity = it }
        MainLooper.awaitMain { rule.mainClock.advanceTimeBy(1200); true }
        assertFalse(activity.isFinishing)
    }
}
