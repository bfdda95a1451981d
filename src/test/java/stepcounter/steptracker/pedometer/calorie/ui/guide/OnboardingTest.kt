// Pending (P15), run once and not passing yet:
// - the onboarding (GuideNewActivity) hangs at its last page: the age page's StepUtils.setThreshold ->
//   UserPrefs.setUserAge -> HealthStoreHelper.setInt is a runBlocking DataStore write on the main thread,
//   while the weight page's write (StepUtils.startUpdate, launched in viewModelScope) still waits to resume
//   on the main thread; the test's clicks come faster than the IO. Let the IO settle between the pages
//   (idle the main looper with short real sleeps) and check again. Gender, height and weight pages and the
//   page changes ran.
// - the short guide (GuideShortActivity): after the start button no screen was started within 3 s (the
//   same stores: its view model writes height and weight before it sends NavigateToMain).
// Move into src/test/java/stepcounter/steptracker/pedometer/calorie/ui/guide/ once they pass.
package stepcounter.steptracker.pedometer.calorie.ui.guide

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.health.UserPrefs
import app.language.ActivityTabStore
import app.steps.StepUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper
import stepcounter.steptracker.pedometer.calorie.ui.main.MainNewActivity

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnboardingTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    private fun started() = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()

    @Before
    fun setUp() {
        AppContext.setAppContext(app)
        ActivityTabStore.loadLanguages(app)
    }

    @Test
    fun theOnboardingPagesStoreTheProfileAndTheMainScreenFollows() {
        ActivityScenario.launch<GuideNewActivity>(Intent(app, GuideNewActivity::class.java)).use {
            rule.onNodeWithText("male").performClick()          // gender page: picking goes on
            repeat(3) {                                          // height, weight, age: keep the values shown
                rule.onNodeWithText("resGuideButton").performClick()
                rule.waitForIdle()
            }
            // no paywall in the guide unless Remote Config's guide_iap_check turns it on
            val started = started()
            assertTrue(started.contains(MainNewActivity::class.java.name))
            assertFalse(started.any { it.orEmpty().contains(".iap.") })
            assertEquals(1, UserPrefs.getUserGender())
            assertEquals(25, UserPrefs.getUserAge())
            // the first run is over: the next start goes to the main screen
            assertFalse(StepUtils.syncSteps())
        }
    }

    @Test
    fun theShortGuideStoresTheProfileAndOpensTheMainScreen() {
        ActivityScenario.launch<GuideShortActivity>(Intent(app, GuideShortActivity::class.java)).use {
            rule.onNodeWithText("guide_short_start").performClick()
            MainLooper.awaitMain { shadowOf(app).peekNextStartedActivity() != null }
            assertEquals(MainNewActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            assertFalse(StepUtils.syncSteps())
            assertEquals(170f, StepUtils.calculateHeight(), 0.01f)   // the height shown, in cm
        }
    }
}
