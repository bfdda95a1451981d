// Waiting for app.ui.base.BaseActivity (P04), MainNewActivity (P06), the IapAbHelper and paywall
// activities (P11), StepUtils' profile store (P02/P05) and the names GuideShortActivity misses
// (P05 AppUtils, P14 PageTracker): move to
// src/test/java/stepcounter/steptracker/pedometer/calorie/ui/guide/ once they compile.
package stepcounter.steptracker.pedometer.calorie.ui.guide

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.steps.StepUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.ui.main.MainNewActivity

/** The plan guide and the short guide: nothing routes to them, but each opens and works when started. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GuidePlanScreenTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun thePlanGuideOpensOnItsFirstPage() {
        AppContext.setAppContext(app)
        val plan = Robolectric.buildActivity(GuidePlanActivity::class.java, Intent(app, GuidePlanActivity::class.java)).setup().get()
        assertFalse(plan.isFinishing)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GuideShortScreenTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rule = createAndroidComposeRule<GuideShortActivity>()

    @Test
    fun theShortGuideKeepsTheProfileAndOpensTheMainScreen() {
        AppContext.setAppContext(app)
        rule.onNodeWithText("guide_short_start").performClick()
        rule.waitForIdle()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainNewActivity::class.java.name, next.component!!.className)
        assertEquals(170f, StepUtils.calculateHeight(), 0.01f)
    }
}
