package app.goal.state

import android.app.Application
import android.os.Looper
import java.time.Duration
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import iap.SkuRegistry
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import settings.AppConfig
import stepcounter.steptracker.pedometer.calorie.ui.main.MainNewActivity
import stepcounter.steptracker.pedometer.calorie.ui.smartstep.SmartStepGoalGuideActivity
import app.iap2.IapManager as PurchaseCache

/** The smart goal's home panel: shown to a premium user on the home tab, it opens the goal's guide. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h640dp-xxhdpi")
class SmartGoalPanelTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun aPremiumUsersHomePanelOpensTheSmartGoalGuide() {
        AppContext.setAppContext(app)
        runBlocking { AppConfig.showedSwitchDateTips.emit(true) }
        SkuRegistry.addSubsSkus("pedometer_premium")
        PurchaseCache.addPurchase("pedometer_premium", 1_000L, "token", "order")
        // the home page's animations loop while shown: the test moves the clock itself (as MainScreenTest)
        compose.mainClock.autoAdvance = false
        ActivityScenario.launch(MainNewActivity::class.java).use { scenario ->
            var shown = false
            repeat(1200) { if (!shown) { compose.mainClock.advanceTimeBy(500); Thread.sleep(50); scenario.onActivity { shown = it.getViewModel().uiState.value.homeState.showSmartStepGoalPanel } } }
            assertTrue(shown)
            compose.mainClock.advanceTimeBy(1_000)
            // the app's clicks pass once 600 ms of the system clock have gone by
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

            compose.onNodeWithText("smart_goal_set").performClick()
            repeat(1200) { if (shadowOf(app).peekNextStartedActivity() == null) { compose.mainClock.advanceTimeBy(500); Thread.sleep(50); scenario.onActivity { } } }
            assertEquals(SmartStepGoalGuideActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
        PurchaseCache.removePurchase("pedometer_premium")
    }
}
