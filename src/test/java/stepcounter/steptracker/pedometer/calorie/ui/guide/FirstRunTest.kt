package stepcounter.steptracker.pedometer.calorie.ui.guide

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.health.UserPrefs
import app.language.ActivityTabStore
import app.language.LanguageStorage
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

/** The first run after the splash: the language guide, then the profile onboarding. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FirstRunTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /** The screens started so far, by class name. */
    private fun started() = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()

    @Before
    fun setUp() {
        // what MyApp does at the start
        AppContext.setAppContext(app)
        ActivityTabStore.loadLanguages(app)
    }

    @Test
    fun theChosenLanguageIsAppliedAndTheOnboardingFollows() {
        ActivityScenario.launch<LanguageGuideActivity>(Intent(app, LanguageGuideActivity::class.java)).use {
            rule.onNodeWithText("Français").performClick()
            rule.onNodeWithContentDescription("language_confirm").performClick()
            rule.waitForIdle()

            assertTrue(started().contains(GuideNewActivity::class.java.name))
            // stored and applied: the index in the language list, and the app's locale
            assertEquals(ActivityTabStore.languages.indexOfFirst { it.code == "fr" }, LanguageStorage.loadLanguageIndex(app))
            assertEquals("fr", ActivityTabStore.currentLocale.language)
        }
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
            MainLooper.awaitMain { UserPrefs.lastInputWeight > 0f }   // the weight page's write, off the main thread
            // the first run is over: the next start goes to the main screen
            assertFalse(StepUtils.syncSteps())
        }
    }
}
