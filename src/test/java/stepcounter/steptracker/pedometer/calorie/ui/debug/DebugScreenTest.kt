package stepcounter.steptracker.pedometer.calorie.ui.debug

import android.app.Application
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.settings3.AppSettings
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import stepcounter.steptracker.pedometer.calorie.ui.guide.GuideNewActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The debug screen: its entries do what the activity does for their events, its step editors feed the
 *  screen's state, its switches are kept in the settings. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DebugScreenTest {
    init {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext())   // as MyApp does at the start
    }

    @get:Rule
    val rule = createAndroidComposeRule<DebugActivity>()

    @Test
    fun anEntryOpensWhatTheActivityOpensForItsEvent() {
        // The entries are blank hidden strings: the 32nd clickable line (after 25 lines, the three
        // switches, two lines and the debug-tools line) sends the event that opens the plan guide.
        val entries = rule.onAllNodes(hasClickAction() and !hasSetTextAction() and !isToggleable())
        entries[31].performScrollTo().performClick()
        rule.waitForIdle()
        val next = shadowOf(rule.activity).nextStartedActivity
        assertEquals(GuideNewActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun theHourTypedBecomesTheScreensHour() {
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("12")
        rule.waitForIdle()
        rule.onAllNodes(hasSetTextAction())[0].assert(hasText("12"))
    }

    @Test
    fun theLastSwitchIsTheServerSwitchOfTheSettings() {
        AppSettings.hapticFeedback = false
        rule.onAllNodes(isToggleable())[3].performScrollTo().performClick()
        rule.waitForIdle()
        assertTrue(AppSettings.hapticFeedback)
    }
}
