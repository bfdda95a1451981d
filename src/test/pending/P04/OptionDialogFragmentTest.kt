// Pending (P04), stopped by hidden strings alone (the dialog's own path is intact): TimeSpinners' hour pattern is blank, so
// the hour wheel starts at indexOf("") = -1 and fails; its three blank argument keys also make the time read back 0.
package app.slider

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The reminder-time dialog: the screen that opens it gets back the time picked on its wheels, as HHMM. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OptionDialogFragmentTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    class Host : AppCompatActivity(), OptionDialogFragment.OnOptionSelectedListener {
        val picked = mutableListOf<Int>()
        override fun onOptionSelected(index: Int) { picked += index }
    }

    private fun open(time: Int): Host {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        OptionDialogFragment().showDialog(host.supportFragmentManager, time)
        shadowOf(Looper.getMainLooper()).idle()
        rule.waitForIdle()
        return host
    }

    @Test
    fun confirmReturnsThePickedTime() {
        val host = open(930)
        rule.onNodeWithText("11").performClick()   // hour wheel: 09 -> 11
        rule.onNodeWithText("pm").performClick()   // AM -> PM
        rule.waitForIdle()
        rule.onNodeWithText("confirm").performClick()
        rule.waitForIdle()
        assertEquals(listOf(2330), host.picked)
    }

    @Test
    fun noonAndMidnightKeepTheirHour() {
        // 12 on the wheel is hour 0 of its half of the day
        assertEquals(listOf(1200), open(1200).also { rule.onNodeWithText("confirm").performClick(); rule.waitForIdle() }.picked)
        assertEquals(listOf(5), open(5).also { rule.onNodeWithText("confirm").performClick(); rule.waitForIdle() }.picked)
    }

    @Test
    fun secondaryButtonReturnsNothing() {
        val host = open(800)
        rule.onNodeWithText("secondary_action").performClick()
        rule.waitForIdle()
        assertEquals(emptyList<Int>(), host.picked)
    }
}
