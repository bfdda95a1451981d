// Waiting for the names LanguageGuideActivity and GuideNewActivity still miss in other parts (P04
// app.ui.base.BaseActivity; P06 MainNewActivity; P14 app.base.AppViewModel, the language store;
// P03 CoreTracker, EventLogger; P02 RemoteConfig, StartupGate; P11 IapAbHelper, IapActivity2/3;
// P12 NativeAdSlot, AdParamsProvider; P05 UnitConverter, UserPrefs): move to
// src/test/java/stepcounter/steptracker/pedometer/calorie/ui/guide/ once they compile.
// Not a source root until then.
package stepcounter.steptracker.pedometer.calorie.ui.guide

import android.app.Application
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.health.UserPrefs
import app.language.ActivityTabStore
import app.language.LanguageStorage
import app.steps.StepUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.ui.main.MainNewActivity

/** The first run after the splash: the language guide, then the profile onboarding. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LanguageGuideTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun loadLanguages() {
        AppContext.setAppContext(app)
        ActivityTabStore.loadLanguages(app)
    }

    @get:Rule
    val rule = createAndroidComposeRule<LanguageGuideActivity>()

    @Test
    fun theChosenLanguageIsAppliedAndTheOnboardingFollows() {
        rule.onNodeWithText("Français").performClick()
        rule.onNodeWithContentDescription("language_confirm").performClick()
        rule.waitForIdle()

        val next = shadowOf(app).nextStartedActivity
        assertEquals(GuideNewActivity::class.java.name, next.component!!.className)
        // stored and applied: the index in the language list, and the app's locale
        assertEquals(ActivityTabStore.languages.indexOfFirst { it.code == "fr" }, LanguageStorage.loadLanguageIndex(app))
        assertEquals("fr", ActivityTabStore.currentLocale.language)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnboardingTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        AppContext.setAppContext(app)
    }

    @get:Rule
    val rule = createAndroidComposeRule<GuideNewActivity>()

    @Test
    fun thePagesStoreTheProfileAndTheMainScreenFollows() {
        rule.onNodeWithText("male").performClick()              // gender page: picking goes on
        repeat(3) {                                              // height, weight, age: keep the values shown
            rule.onNodeWithText("resGuideButton").performClick()
            rule.waitForIdle()
        }

        // no paywall in the guide unless Remote Config's guide_iap_check turns it on
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainNewActivity::class.java.name, next.component!!.className)
        assertEquals(1, UserPrefs.getUserGender())
        assertEquals(25, UserPrefs.getUserAge())
        assertEquals(175f, StepUtils.calculateHeight(), 0.01f)
        // the first run is over: the next start goes to the main screen
        assertEquals(false, StepUtils.syncSteps())
    }
}
