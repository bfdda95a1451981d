/*
 * Drives the goal-completion screen: on creation it reports the final goal off the main thread,
 * emits a reset signal and sends a local broadcast, and it maps each GoalEvent2 to a UiAction.
 */
package app.goal.state

import android.app.Application
import android.content.Intent
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.attrs.StringDecoder
import app.steps.DateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import base.AppViewModel

class GoalCompletionViewModel(
    application: Application,
    handle: SavedStateHandle
) : AppViewModel<FinalSmartGoalCompletionState, UiAction>(application, handle) {

    init {

        // viewModelScope cancels this work when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {

            SmartStepGoalManager.reportFinalGoalAchieved(
                context = getApp(),
                targetSteps = DateUtils.todayKey()
            )

            // Runs only after the report call returns, since the coroutine executes these steps in
            // sequence.
            SmartStepGoalManager.emitResetSignal()

            val intent = Intent(StringDecoder.decode("", ""))
            LocalBroadcastManager.getInstance(getApp()).sendBroadcast(intent)
        }
    }

    override fun initialState(): FinalSmartGoalCompletionState =
        restoreState(FinalSmartGoalCompletionState())

    fun handleEvent(event: GoalEvent2) {

        when (event) {

            GoalEvent2.BackEvent -> {
                sendActions(UiAction.Dismiss)
            }

            GoalEvent2.SubmitEvent -> {
                sendActions(UiAction.Dismiss)
            }

            // Only skip confirms; back and submit both dismiss.
            GoalEvent2.SkipEvent -> {
                sendActions(UiAction.Confirm)
            }
        }
    }
}
