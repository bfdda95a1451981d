package app.dialog4

import android.app.Application
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The full-screen prompts' dialogs: each button leads where it says (the FSI screens pass open/close). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PromptDialogsTest {
    @get:Rule
    val rule = createComposeRule()

    private val calls = mutableListOf<String>()

    @Test
    fun reminderDialogSureAndLater() {
        rule.setContent { ReminderDialog(clickSure = { calls += "sure" }, clickLater = { calls += "later" }) }
        rule.onNodeWithText("reminderSure").performClick()
        rule.onNodeWithText("reminderLater").performClick()
        rule.waitForIdle()
        assertEquals(listOf("sure", "later"), calls)
    }

    @Test
    fun sureLaterDialogLaterDoesNotConfirm() {
        rule.setContent { SureLaterDialog(clickSure = { calls += "sure" }, clickLater = { calls += "later" }) }
        rule.onNodeWithText("dialog_later").performClick()
        rule.waitForIdle()
        assertEquals(listOf("later"), calls)
    }
}
