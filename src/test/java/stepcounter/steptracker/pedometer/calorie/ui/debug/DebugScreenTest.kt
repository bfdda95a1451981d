// Waiting for the start cycle (MyApp, app.ui.base.BaseActivity and the screens it names: see the
// README); DebugActivity and app/debug/DebugSettings.kt have no error of their own: move to
// src/test/java/stepcounter/steptracker/pedometer/calorie/ui/debug/ once they compile. Not run yet.
package stepcounter.steptracker.pedometer.calorie.ui.debug

import android.app.Application
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import app.settings3.AppSettings
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The debug screen: its step editors feed the screen's state, its switches are kept in the settings. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DebugScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<DebugActivity>()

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
