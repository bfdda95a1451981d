package app.goal.state

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.protocol.DaySteps
import app.settings2.PullSettings
import app.share.StepDataRepository
import app.steps.DateUtils
import app.steps.StepUtils
import calendar.CalendarDateUtils
import iap.SkuRegistry
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import settings.AppConfig
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper
import stepcounter.steptracker.pedometer.calorie.ui.iap.IapFunctionActivity
import stepcounter.steptracker.pedometer.calorie.ui.smartstep.Above7SmartStepGoalSetActivity
import stepcounter.steptracker.pedometer.calorie.ui.smartstep.SmartStepGoalGuideActivity
import stepcounter.steptracker.pedometer.calorie.ui.smartstep.StageSmartGoalCompletionActivity
import app.iap2.IapManager as PurchaseCache

/** The smart step goal: the guide's purchase check, the goal set from the recent steps, the stages. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmartGoalTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() = AppContext.setAppContext(app)

    @After
    fun unpaid() = PurchaseCache.removePurchase("pedometer_premium")

    /** Paid: a purchase the test puts in the purchase cache. */
    private fun paid() {
        SkuRegistry.addSubsSkus("pedometer_premium")
        PurchaseCache.addPurchase("pedometer_premium", 1_000L, "token", "order")
    }

    private fun daysAgo(days: Int) = CalendarDateUtils.addDays(System.currentTimeMillis(), -days)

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
