package app.goal.state

import android.app.Application
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper
import stepcounter.steptracker.pedometer.calorie.ui.smartstep.StageSmartGoalCompletionActivity
import app.iap2.IapManager as PurchaseCache

/** The smart goal's stages: a new day raises the goal one stage; reaching it shows the stage screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmartGoalStageTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun aNewDayRaisesTheGoalOneStageAndReachingItShowsTheStageScreen() {
        AppContext.setAppContext(app)
        SkuRegistry.addSubsSkus("pedometer_premium")
        PurchaseCache.addPurchase("pedometer_premium", 1_000L, "token", "order")
        StepUtils.saveStepGoal(app, 6000)
        runBlocking {
            PullSettings.pullEnabled.emit(true)
            PullSettings.pullTimeoutMs.emit(8000)                                    // the final goal
            PullSettings.pullNextRunMs.emit(DateUtils.toDateKeyFromMillis(CalendarDateUtils.addDays(System.currentTimeMillis(), -1)))  // yesterday's stage reached
        }
        StepUtils.counter = 7000
        StepUtils.lastStepTime = 0L
        runBlocking { StepDataRepository.getInstance().recordStep(app, 7000, 3600, 0.0, 0.0, false, null) }

        assertEquals(6500, StepUtils.loadSettings())
        assertEquals(DateUtils.todayKey(), runBlocking { PullSettings.pullDeadlineMs.first() })

        // the stage screen's loader loops while shown: the test moves the compose clock itself
        compose.mainClock.autoAdvance = false
        val stage = Robolectric.buildActivity(StageSmartGoalCompletionActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(stage)[StepGoalViewModel::class.java]
        MainLooper.awaitMain { viewModel.state.value.nextGoal == 7000 }
        viewModel.onEvent(StepEvent.Continue)
        repeat(20) { if (!stage.isFinishing) compose.mainClock.advanceTimeBy(100) }
        assertTrue(stage.isFinishing)
        PurchaseCache.removePurchase("pedometer_premium")
    }
}
