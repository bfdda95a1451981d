/*
 * Holds the debug screen's DebugState and changes it only through onEvent. Each edit event is sent
 * to a private helper that returns a copy of the given DebugState with one field replaced. The
 * helper runs inside AppViewModel's updateState. initialState seeds the screen with a default
 * DebugState wrapped by stateOf.
 */
package stepcounter.steptracker.pedometer.calorie.ui.debug

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.settings3.DebugState
import base.AppViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import stepcounter.steptracker.pedometer.calorie.ui.debug.DebugEvent.EditStepChanged
import stepcounter.steptracker.pedometer.calorie.ui.debug.DebugEvent.EditStepDateChanged
import stepcounter.steptracker.pedometer.calorie.ui.debug.DebugEvent.EditStepHourChanged

class DebugViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    AppViewModel<DebugState, Nothing>(application, savedStateHandle) {

    init {
        viewModelScope.launch(Dispatchers.Main) {
            val stateValue = state.value
        }
    }

    /**
     * The cast relies on onEvent calling this only for EditStepHourChanged; any other event would
     * throw ClassCastException.
     */
    private fun updateHour(event: DebugEvent, state: DebugState): DebugState {
        return state.copy(editStepHour = (event as EditStepHourChanged).hour.toIntOrNull() ?: 0)
    }
    /**
     * toIntOrNull accepts a sign, so "-3" stores -3, while empty or non-numeric text stores 0.
     */
    private fun updateStep(event: DebugEvent, state: DebugState): DebugState {
        return state.copy(editStep = (event as EditStepChanged).step.toIntOrNull() ?: 0)
    }

    private fun updateDate(event: DebugEvent, state: DebugState): DebugState {
        return state.copy(editStepDate = (event as EditStepDateChanged).date)
    }


    /**
     * Only the three edit events update state, and each other event leaves the state unchanged.
     */
    fun onEvent(event: DebugEvent) {
        val stateValue = state.value
        when (event) {
            is EditStepChanged -> updateState { updateStep(event, it) }
            is EditStepHourChanged -> updateState { updateHour(event, it) }
            is EditStepDateChanged -> updateState { updateDate(event, it) }
            else->{

            }
        }
    }
    override fun initialState(): DebugState {
        return stateOf(DebugState())
    }
}
