package app.wheelpicker

import android.app.Application
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The wheels of the time and value pickers: the item a user taps is centred and becomes the pick. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WheelPickerTest {
    @get:Rule
    val rule = createComposeRule()

    private val hours = (1..12).map { it.toString().padStart(2, '0') }

    private fun pick(start: Int, cyclic: Boolean, tap: String): Int {
        lateinit var state: WheelState
        rule.setContent {
            state = rememberWheelState(start)
            WheelPicker(Modifier, hours, state, cyclic)
        }
        rule.onNodeWithText(tap).performClick()
        rule.waitForIdle()
        return state.currentIndex
    }

    @Test
    fun tappedItemIsPicked() {
        assertEquals(2, pick(start = 0, cyclic = false, tap = "03"))
    }

    @Test
    fun cyclicWheelLoopsPastTheLastItem() {
        // "01" follows "12" only on a wheel that loops
        assertEquals(0, pick(start = 11, cyclic = true, tap = "01"))
    }
}
