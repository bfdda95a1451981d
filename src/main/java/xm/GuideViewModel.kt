package xm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.health.UnitConverter
import app.steps.StepUtils
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The short guide: the height and weight the pickers gave; at the start (or on back) the profile
 * is stored as the main guide stores it (height in cm, or inches as unit 3; weight in kg as unit
 * 1, or lbs as unit 0) and the main screen follows.
 */
class GuideViewModel(application: Application) : AndroidViewModel(application) {
    private val mutableState = MutableStateFlow(GuideState())
    val state: StateFlow<GuideState> = mutableState

    private val effectChannel = Channel<GuideEffect>(Channel.BUFFERED)
    val effects: Flow<GuideEffect> = effectChannel.receiveAsFlow()

    fun onEvent(event: GuideEvent) {
        when (event) {
            is GuideEvent.HeightChanged -> mutableState.update { it.copy(heightValue = event.value, heightUnit = event.unit) }
            is GuideEvent.WeightChanged -> mutableState.update { it.copy(weightValue = event.value, weightUnit = event.unit) }
            is GuideEvent.Start, is GuideEvent.BackPressed -> finish()
            is GuideEvent.OpenHeightPicker, is GuideEvent.OpenWeightPicker -> Unit
        }
    }

    private fun finish() {
        val profile = state.value
        val context = getApplication<Application>()
        viewModelScope.launch {
            if (profile.heightUnit == 0) {
                StepUtils.scheduleStepCheck(context, profile.heightValue, 0)
            } else {
                StepUtils.scheduleStepCheck(context, UnitConverter.cmToInch(profile.heightValue).toFloat(), 3)
            }
            if (profile.weightUnit == 0) {
                StepUtils.startUpdate(context, profile.weightValue, 1)
            } else {
                StepUtils.startUpdate(context, UnitConverter.kgToLb(profile.weightValue).toFloat(), 0)
            }
            effectChannel.send(GuideEffect.NavigateToMain)
        }
    }
}
