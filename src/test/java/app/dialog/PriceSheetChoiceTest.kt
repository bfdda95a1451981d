package app.dialog

import android.app.Application
import android.os.Looper
import java.time.Duration
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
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

/** The sheet a paywall shows when its purchase could not start hands the choice back: try again, or leave it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PriceSheetChoiceTest {
    class Paywall : AppCompatActivity(), PriceDialogFragment2.Listener {
        val choices = mutableListOf<String>()
        override fun onConfirm2() { choices.add("retry") }
        override fun onCancel2() { choices.add("cancel") }
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    private val paywall by lazy { Robolectric.buildActivity(Paywall::class.java).setup().get() }

    private fun showSheet() {
        PriceDialogFragment2().showDialog(paywall.supportFragmentManager)
        // the app's buttons drop a tap within 600 ms of the last one (or of the clock's start)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        compose.waitForIdle()
    }

    @Test
    fun tryingAgainIsHandedBack() {
        showSheet()
        compose.onNodeWithText("iapButton").performClick()
        compose.waitForIdle()
        assertEquals(listOf("retry"), paywall.choices)
    }

    @Test
    fun leavingTheSheetIsHandedBackAsACancel() {
        showSheet()
        compose.onAllNodesWithText("cancel")[1].performClick()
        compose.waitForIdle()
        assertEquals(listOf("cancel"), paywall.choices)
    }
}
