package app.settings

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.customization.ClearDataConfirmDialog
import app.health.UserPrefs
import app.main.GoalEvent
import app.main.MultiGoalAvailableState
import app.slider.ActionScreen
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock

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

    @Test
    fun goalsSummaryConfirmsClosesAndOpensTheCalorieGoal() {
        val events = mutableListOf<GoalEvent>()
        rule.setContent {
            SummaryContent(MultiGoalAvailableState(calorieGoal = 300)) { events += it }
        }
        // the sheet's clicks are debounced (600 ms), so each tap comes a moment after the last
        for (label in listOf("confirmButton", "closeLink", "300 caloriesUnit")) {
            rule.onNodeWithText(label).performClick()
            ShadowSystemClock.advanceBy(Duration.ofMillis(700))
        }
        rule.waitForIdle()
        assertEquals(listOf(GoalEvent.Confirm, GoalEvent.Close, GoalEvent.EditCalories), events)
    }

    @Test
    fun stepGoalSheetOpensOnAGoalAboveItsWheelAndConfirmsTheGoalItShows() {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext())
        // 45000 can be picked on the other goal lists (StepUtils.getStepGoalList goes to 50000); this wheel ends at 40000
        rule.setContent { SettingsContent(stepValue = 45000, isPurchased = true, onStepChanged = { calls += "goal $it" }) }
        rule.onNodeWithText("confirm").performClick()
        rule.waitForIdle()
        assertEquals(listOf("goal 500"), calls)
    }

    @Test
    fun ageWheelConfirmsTheAgePickedAfterItsSheetIsComposedAgain() {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext())
        UserPrefs.setUserAge(30)
        var host by mutableStateOf("first")
        rule.setContent {
            val name = host
            ActionScreen(onFirstAction = { calls += name }, onSelection = { calls += "age $it" })
        }
        rule.onNodeWithText("32").performClick()   // on the wheel of ages
        rule.waitForIdle()
        host = "second"   // its host composes it again, with a new close action
        rule.waitForIdle()
        rule.onNodeWithText("confirm").performClick()
        rule.waitForIdle()
        assertEquals(listOf("age 32"), calls)
    }
}
