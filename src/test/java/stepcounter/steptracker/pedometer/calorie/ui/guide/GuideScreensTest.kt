package stepcounter.steptracker.pedometer.calorie.ui.guide

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.steps.StepUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper
import stepcounter.steptracker.pedometer.calorie.ui.main.MainNewActivity

/** The plan guide and the short guide: nothing routes to them, but each opens and works when started. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GuideScreensTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() = AppContext.setAppContext(app)

    @Test
    fun thePlanGuideOpens() {
        val plan = Robolectric.buildActivity(GuidePlanActivity::class.java, Intent(app, GuidePlanActivity::class.java)).setup().get()
        assertFalse(plan.isFinishing)
    }

    @Test
    fun theShortGuideStoresTheProfileAndOpensTheMainScreen() {
        ActivityScenario.launch<GuideShortActivity>(Intent(app, GuideShortActivity::class.java)).use {
            rule.onNodeWithText("guide_short_start").performClick()
            MainLooper.awaitMain { rule.waitForIdle(); shadowOf(app).peekNextStartedActivity() != null }
            assertEquals(MainNewActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            assertFalse(StepUtils.syncSteps())
            assertEquals(170f, StepUtils.calculateHeight(), 0.01f)   // the height shown, in cm
        }
    }
}
