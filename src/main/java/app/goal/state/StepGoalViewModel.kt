/*
 * ViewModel for the goal-completion screen, holding a StageSmartGoalCompletionState and emitting
 * SkipEffect actions. On creation it loads the stored step goal on the IO dispatcher and writes
 * that goal and a next goal 500 higher into the state. This replaces the restored or default
 * values once the load finishes. The events onEvent handles, Close and Continue, both end the
 * screen with SkipEffect.Skip.
 */
package app.goal.state

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.steps.StepUtils
import base.AppViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StepGoalViewModel(application: Application, savedStateHandle: SavedStateHandle) : AppViewModel<StageSmartGoalCompletionState, SkipEffect>(application, savedStateHandle) {
    init {
        // Loading runs off the main thread, and the state updates only when it completes, so the
        // UI first shows the initialState values.
        viewModelScope.launch(Dispatchers.IO) {
            val currentStepGoal = StepUtils.loadSettings()
            // For example, a stored goal of 6,000 gives a next goal of 6,500.
            val nextStepGoal = currentStepGoal + 500
            updateState {
                it.copy(
                    currentGoal = currentStepGoal,
                    nextGoal = nextStepGoal,
                )
            }
        }
    }

    override fun initialState(): StageSmartGoalCompletionState {
        // The default state, 6,000 for both goals, is passed to restoreState.
        return restoreState(StageSmartGoalCompletionState())
    }

    /**
     * Close and Continue send the same SkipEffect.Skip action, so the screen treats them alike.
     */
    fun onEvent(event: StepEvent) {
        when (event) {
            is StepEvent.Close -> {
                sendActions(SkipEffect.Skip)
            }

            is StepEvent.Continue -> {
                sendActions(SkipEffect.Skip)
            }
        }
    }
}
