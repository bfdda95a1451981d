// Waiting for app.dialog.ConfirmDialogFragment's names (P04's createComposeView, P03's
// SubscriptionEventTracker chain): move to src/test/java/app/dialog/ once it compiles. Not run yet.
package app.dialog

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The paywall's retention dialog hands the choice made back to its screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PriceDialogChoiceTest {
    class Host : AppCompatActivity(), ConfirmDialogFragment.ConfirmListener {
        val choices = mutableListOf<String>()
        override fun onConfirm() { choices.add("confirm") }
        override fun onCancel() { choices.add("cancel") }
    }

    @get:Rule
    val host = createAndroidComposeRule<Host>()

    @Test
    fun retentionDialogReturnsTheChoiceMade() {
        ConfirmDialogFragment().showDialog(host.activity.supportFragmentManager, "4.99", "$")
        host.waitForIdle()
        host.onNode(hasText("ACTIONLABEL", substring = true)).performClick()
        host.waitForIdle()
        assertEquals(listOf("confirm"), host.activity.choices)
    }
}
