/*
 * Keeps the step-length editor's state: whether stride comes from height, the height, the step
 * length and the height unit. On creation it loads these values on the IO dispatcher and merges
 * them into the state restored by initialState. handleAction turns each ProfileEvent into state
 * updates through the small copy helpers in the companion object. BackEvent persists the state,
 * sends a local broadcast and emits ProfileEffect.NoneEffect.
 */
package app.control

import android.app.Application
import android.content.Intent
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.attrs.StringDecoder
import app.core3.AppContext
import app.flow2.FlowAwaiter
import app.health.UnitConverter
import settings.AppConfig
import app.steps.AppSettings
import app.steps.StepUtils
import base.AppViewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EditorViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    AppViewModel<StepLengthState, ProfileEffect>(application, savedStateHandle) {

    init {
        // All four loaded values are applied in one updateState, so observers see them change
        // together rather than one field at a time.
        viewModelScope.launch(Dispatchers.IO) {
            // The first value of strideFlow is cast to Boolean; a value of any other type makes
            // the cast throw and ends this coroutine before the state is touched.
            val strideFromHeight = FlowAwaiter.awaitFirst(AppConfig.strideFlow()) as Boolean
            val stepLength =
                AppSettings.fetchCalorieFactor()
            val height =
                StepUtils.calculateHeight()
            val unit = StepUtils.fetchHeightUnit()
            updateState {
                copy(strideFromHeight = strideFromHeight, height = height, stepLength = stepLength, heightUnit = unit)
            }
        }
    }

    fun handleAction(event: ProfileEvent) {
        // The snapshot is taken once, before branching. The coroutines in OnShowHeightChanged and
        // BackEvent read this snapshot, not the state at the moment they run.
        val state: StepLengthState = stateFlow().value
        when (event) {
            is ProfileEvent.OnShowHeightChanged -> {

                // The toggle is stored first. Only when it is switched on is the step length
                // recomputed from the snapshot's height.
                viewModelScope.launch(Dispatchers.IO) {
                    updateState { EditorViewModel.zoom(event, this) }
                    if (event.switchValue) {
                        val height = AppSettings.toScaledFloat(state.height)
                        updateState { EditorViewModel.withSize(height, this) }
                    }
                }
            }

            is ProfileEvent.SaveHeight -> {
                // The step length is derived from the new height with toScaledFloat, and height,
                // step length and unit are stored in a single update.
                viewModelScope.launch(Dispatchers.IO) {
                    val stepLength =
                        AppSettings.toScaledFloat(event.height)
                    updateState { copy(height = event.height, stepLength = stepLength, heightUnit = event.unit) }
                }
            }

            is ProfileEvent.SaveStepLength -> {
                // This branch runs on the caller's thread without a coroutine. Saving a manual
                // step length turns stride-from-height off.
                if (state.strideFromHeight) {
                    updateState { disableStride(this) }
                }
                // These reads come after the possible disableStride update, so they see the latest
                // state rather than the snapshot.
                val heightUnit = stateFlow().value.heightUnit
                var height = stateFlow().value.height
                // Convert the stored height when the chosen unit differs from the current one
                if (heightUnit != event.unit) {
                    // If isKgUnit accepts the current unit, the stored height goes through
                    // cmToInchesFloat, otherwise through inchesToCmFloat. The result is then
                    // narrowed to Float.
                    height =
                        (if (UnitConverter.isKgUnit(heightUnit)) {
                            UnitConverter.cmToInchesFloat(stateFlow().value.height)
                        } else {
                            UnitConverter.inchesToCmFloat(stateFlow().value.height)
                        }).toFloat()
                }
                updateState { EditorViewModel.withHeightAndStepLength(event, height, this) }
            }
            is ProfileEvent.BackEvent -> {
                viewModelScope.launch(Dispatchers.IO) {
                    AppConfig.strideFlow().emit(state.strideFromHeight)
                    // Height and unit are always persisted, but the step-length goal is applied
                    // only when stride is not derived from height.
                    AppSettings.updateTrackingConfig(AppContext.appContext, state.height, state.heightUnit)
                    if (!state.strideFromHeight) {
                        AppSettings.applyGoalChange(AppContext.appContext, state.stepLength, state.heightUnit)
                    }
                    // A status update is sent only when isServiceRunning reports false.
                    if (!AppSettings.isServiceRunning(application())) {
                        AppSettings.sendStatusUpdate(application())
                    }
                    LocalBroadcast.getInstance(AppContext.appContext).sendBroadcast(Intent(StringDecoder.decode("", "")))
                    // The effect is sent last, after every persistence step and the broadcast have
                    // run.
                    sendEffect(ProfileEffect.NoneEffect)
                }
            }

            else -> {
            }
        }
    }

    override fun initialState(): StepLengthState {
        // Saved state, if any, is restored over a default StepLengthState.
        return restoreState(StepLengthState())
    }

    companion object {

        /**
         * This casts to OnShowHeightChanged, so it must only be given that event type, as
         * handleAction does.
         */
        private fun zoom(event: ProfileEvent, stepLengthState: StepLengthState): StepLengthState {
            return stepLengthState.copy(strideFromHeight = (event as ProfileEvent.OnShowHeightChanged).switchValue)
        }


        private fun withSize(height: Float, state: StepLengthState): StepLengthState {
            return state.copy(stepLength = height)
        }

        private fun withHeightAndStepLength(
            event: ProfileEvent,
            height: Float,
            state: StepLengthState
        ): StepLengthState {
            // The cast requires a SaveStepLength event; height comes from the caller because it
            // may already have been converted to the event's unit.
            val saveEvent = event as ProfileEvent.SaveStepLength
            return state.copy(height = height, stepLength = saveEvent.stepLength, heightUnit = saveEvent.unit)
        }

        private fun disableStride(stepLengthState: StepLengthState): StepLengthState {
            return stepLengthState.copy(strideFromHeight = false)
        }
    }
}
