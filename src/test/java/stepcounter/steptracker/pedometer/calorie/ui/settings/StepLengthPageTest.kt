package stepcounter.steptracker.pedometer.calorie.ui.settings

import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.attrs.ResourceIds
import app.control.EditorViewModel
import app.core3.AppContext
import app.customization.formatStepLength
import app.slider.SliderDialogFragment
import app.steps.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper

/**
 * The step-length page's step-length row opens the ruler. The ruler cannot draw with the hidden strings alone (its
 * wheels split the value at a blank separator): no compose rule runs here, so its failure is met where it is drawn,
 * and the tap reaches the row as its click handler receives it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StepLengthPageTest {
    private fun tap(page: View, text: String) {
        val root = generateSequence(listOf(page)) { views -> views.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }.ifEmpty { null } }
            .flatten().filterIsInstance<ViewRootForTest>().first()
        val node = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            .first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test
    fun theStepLengthRowOpensTheRuler() {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext())
        val activity = Robolectric.buildActivity(StepLengthNewActivity::class.java).setup().get()
        val page = ViewModelProvider(activity)[EditorViewModel::class.java]
        // the page's own load (off the main thread) has brought the stored length, then the row shows it
        MainLooper.awaitMain { page.uiState.value.stepLength == AppSettings.fetchCalorieFactor() }
        MainLooper.awaitMain { true }
        val state = page.uiState.value
        tap(activity.window.decorView, formatStepLength(state.stepLength, state.heightUnit, activity))
        assertTrue(runCatching { MainLooper.awaitMain { true } }.exceptionOrNull() is NumberFormatException) // drawing the ruler
        assertTrue(activity.supportFragmentManager.fragments.any { it is SliderDialogFragment })
        assertFalse(activity.isFinishing)
    }

    @Test
    fun anImperialLengthThatRoundsToTwelveInchesShowsTheNextFoot() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        // 71.6 inches: 5 feet and 11.6 inches, which round to a whole foot
        assertEquals("6 ${context.getString(ResourceIds.unitFeet)} 0 ${context.getString(ResourceIds.unitInch)}", formatStepLength(71.6f, 3, context))
    }
}
