package app.dialog

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import org.junit.Before
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext()) // as MyApp does
    }

    @Test
    fun retentionDialogReturnsTheChoiceMade() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        ConfirmDialogFragment().showDialog(host.supportFragmentManager, "4.99", "$")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        compose.waitForIdle()
        compose.onNode(hasText("ACTIONLABEL", substring = true)).performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
        assertEquals(listOf("confirm"), host.choices)
    }
}
