package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.state2.StepStreakEvent
import app.state2.StepStreakGoalData
import app.state2.StepStreakGoalState
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The streak goal page: a challenge is chosen, then started; the step goal row asks to change the goal. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StepStreakGoalScreenTest {
    @get:Rule
    val rule = createComposeRule()

    private val events = mutableListOf<StepStreakEvent>()

    private fun state(selected: ProgressLevel?) =
        StepStreakGoalState(StepStreakGoalData(8000, selected, false, null, false, false))

    @Test
    fun challengeIsChosenBeforeItStarts() {
        var current by mutableStateOf(state(null))
        rule.setContent { ScreenContent(current) { events += it } }

        // Nothing chosen yet: the start button does nothing
        rule.onNodeWithText("streak_goal_start").performClick()
        // The options are 7, 14 and 30 days in that order
        rule.onAllNodesWithText("streak_goal_days")[1].performClick()
        current = state(ProgressLevel.MEDIUM)
        rule.onNodeWithText("streak_goal_start").performClick()
        rule.onNodeWithText("streak_goal_step_goal").performClick()
        rule.waitForIdle()

        assertEquals(
            listOf(StepStreakEvent.SelectStreak(ProgressLevel.MEDIUM), StepStreakEvent.ResetStreak, StepStreakEvent.SkipStreak),
            events
        )
    }
}
