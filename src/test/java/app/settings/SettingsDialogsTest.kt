package app.settings

import android.app.Application
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.customization.ClearDataConfirmDialog
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The settings dialogs on PageSelectorDialog: each button reaches the action its host gives it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsDialogsTest {
    @get:Rule
    val rule = createComposeRule()

    private val calls = mutableListOf<String>()

    @Test
    fun clearDataConfirmationConfirmsOnItsOwnButtonAndCancels() {
        rule.setContent {
            ClearDataConfirmDialog(onDismiss = { calls += "dismiss" }, onCancel = { calls += "cancel" }, onConfirm = { calls += "confirm" })
        }
        rule.onNodeWithText("clearDataConfirmText").performClick()
        rule.onNodeWithText("cancelText").performClick()
        rule.waitForIdle()
        assertEquals(listOf("confirm", "cancel"), calls)
    }

    @Test
    fun timeGoalPickerReportsTheGoalItOpenedOn() {
        rule.setContent {
            TimeSection(45, true, onDismiss = { calls += "dismiss" }, onSelect = { calls += "goal $it" }, onCancel = { calls += "cancel" })
        }
        rule.onNodeWithText("confirm").performClick()
        rule.waitForIdle()
        assertEquals(listOf("goal 45"), calls)
    }
}
