package app.slider

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.steps.StepUtils
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper

/** The first-day-of-the-week option sheet (customization screen): the day picked is returned and kept for the weeks. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SelectionDialogFragmentTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    class Host : AppCompatActivity()

    @Test
    fun thePickedDayIsReturnedAndStored() {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext())
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val picked = mutableListOf<Int>()
        SelectionDialogFragment().showDialog(host.supportFragmentManager, object : SelectionDialogFragment.SelectionListener {
            override fun onItemSelected(position: Int) { picked += position }
        })
        rule.waitForIdle()
        // the wheel: Saturday, Sunday (the start stored so far), Monday; their labels share one hidden name
        rule.onAllNodesWithText("pickerOptions")[2].performClick()
        rule.waitForIdle()
        rule.onNodeWithText("confirm").performClick()
        MainLooper.awaitMain { picked.isNotEmpty() }

        assertEquals(listOf(1), picked)                  // Monday
        assertEquals(1, StepUtils.getStoredDayIndex())   // the weeks start on Monday from now on
    }
}
