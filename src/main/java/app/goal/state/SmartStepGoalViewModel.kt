/*
 * Drives a three-page flow (pages 0 to 2) from UiState events. Idle and Loading each log an event
 * for the current page; Idle then steps back a page and Loading steps forward. Loaded logs an
 * event and closes the flow. Each page move stores the page being left in previousPageIndex.
 * Stepping back from page 0 sends Dismiss, and stepping forward from page 2 sends Refresh.
 */
package app.goal.state

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import app.attrs.StringDecoder
import app.events.ViewLogger
import app.steps.StepUtils
import base.ActionEvent
import base.AppViewModel

class SmartStepGoalViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AppViewModel<SmartStepGoalState, UiEffect>(application, savedStateHandle) {

    /**
     * The initial gender comes from StepUtils.getSteps() before the state passes through
     * resolveState.
     */
    override fun initialState(): SmartStepGoalState {
        return resolveState(
            SmartStepGoalState(gender = StepUtils.getSteps())
        )
    }

    fun handleEvent(event: UiState) {
        // The state is read once here, so the copies below compute from this snapshot and not from
        // the receiver that updateState supplies.
        val state = stateFlow.value

        when (event) {
            is UiState.Idle -> {
                when (state.pageIndex) {
                    0 -> ViewLogger.logEvent(getApplication(), StringDecoder.decode("", ""))
                    1 -> ViewLogger.logEvent(getApplication(), StringDecoder.decode("", ""))
                    2 -> ViewLogger.logEvent(getApplication(), StringDecoder.decode("", ""))
                }

                if (state.pageIndex != 0) {
                    val existingPageIndex = state.pageIndex

                    updateState {
                        // maxOf keeps the index from going below 0; for example, page 2 becomes
                        // page 1 with previousPageIndex 2.
                        copy(pageIndex = maxOf(0, state.pageIndex - 1), previousPageIndex = existingPageIndex)
                    }
                } else {
                    sendUiEffect(UiEffect.Dismiss)
                }
            }
            is UiState.Loading -> {
                when (state.pageIndex) {
                    0 -> ViewLogger.logEvent(getApplication(), StringDecoder.decode("", ""))
                    1 -> ViewLogger.logEvent(getApplication(), StringDecoder.decode("", ""))
                    2 -> ViewLogger.logEvent(getApplication(), StringDecoder.decode("", ""))
                }

                if (state.pageIndex < 2) {
                    updateState {
                        copy(pageIndex = minOf(2, state.pageIndex + 1), previousPageIndex = state.pageIndex)
                    }
                } else {
                    // On the last page, stepping forward sends Refresh instead of changing the
                    // page.
                    sendUiEffect(UiEffect.Refresh)
                }
            }
            is UiState.Loaded -> {
                ViewLogger.logEvent(getApplication(), StringDecoder.decode("", ""))
                sendUiEffect(UiEffect.Dismiss)
            }
        }
    }
}
