package app.goal.state

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper
import stepcounter.steptracker.pedometer.calorie.ui.iap.IapFunctionActivity
import stepcounter.steptracker.pedometer.calorie.ui.smartstep.SmartStepGoalGuideActivity

/** The smart step goal's guide: the purchase check sends an unpaid user to the paywall. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmartGoalTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() = AppContext.setAppContext(app)

    /** The guide's three pages, then "start": where it sends the user. */
    private fun finishTheGuide(): String? {
        val guide = Robolectric.buildActivity(SmartStepGoalGuideActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(guide)[SmartStepGoalViewModel::class.java]
        repeat(3) { viewModel.handleEvent(UiState.Loading) }
        MainLooper.awaitMain { shadowOf(guide).peekNextStartedActivity() != null }
        return shadowOf(guide).nextStartedActivity.component?.className
    }

    @Test
    fun anUnpaidUserFinishingTheGuideIsSentToThePaywall() {
        assertEquals(IapFunctionActivity::class.java.name, finishTheGuide())
    }
    // answersGiveTheRecommendedStartingAndFinalGoals runs: src/test/java/app/goal/state/SmartGoalRulesTest.kt
}
