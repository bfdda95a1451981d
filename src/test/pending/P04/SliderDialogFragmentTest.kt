// Pending (P04), stopped by hidden strings alone: the slider's wheels split the value at a blank hidden separator
// (app.events2 integerPart: "170.0".split("")[0] is "", NumberFormatException); the sheet's own path has no fault of its own.
package app.slider

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.control.EditorViewModel
import app.core3.AppContext
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper
import stepcounter.steptracker.pedometer.calorie.ui.settings.StepLengthNewActivity

/** The step-length slider sheet of the step-length screen: the length picked on its wheels goes back to the screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SliderDialogFragmentTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun thePickedLengthGoesBackToTheScreen() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        AppContext.setAppContext(app)
        lateinit var screen: StepLengthNewActivity
        ActivityScenario.launch<StepLengthNewActivity>(Intent(app, StepLengthNewActivity::class.java)).onActivity { screen = it }
        MainLooper.awaitMain { true }
        val vm = ViewModelProvider(screen)[EditorViewModel::class.java]
        SliderDialogFragment().showDialog(screen.supportFragmentManager, vm.uiState.value)   // as the screen's length row does
        rule.waitForIdle()
        rule.onNodeWithText("102").performClick()   // the whole centimetres' wheel
        rule.waitForIdle()
        rule.onNodeWithText("confirm").performClick()
        MainLooper.awaitMain { vm.uiState.value.stepLength.toInt() == 102 }
        assertEquals(0, vm.uiState.value.heightUnit)   // picked in centimetres
    }
}
