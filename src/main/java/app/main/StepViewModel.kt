/*
 * Holds the multi-goal setup state. On creation it turns auto-start on if needed and, on the IO
 * dispatcher, loads the step, time, km, mile and calorie goals and the distance unit from
 * settings. Change events edit the in-memory state. Confirm logs an event, sets the multi-goal
 * switch flag, schedules the goals through StepUtils and then sends ScreenState.Closed. Other
 * GoalEvent cases do nothing.
 */
package app.main

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.attrs.StringDecoder
import app.events.ActionLogger
import app.health.UnitConverter
import settings.AppConfig
import app.settings2.SettingsStore
import app.steps.StepUtils
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import base.AppViewModel
import kotlinx.coroutines.Dispatchers

class StepViewModel(app: Application, handle: SavedStateHandle) :
    AppViewModel<MultiGoalAvailableState, ScreenState>(app, handle) {

    override fun initialState(): MultiGoalAvailableState = restoreState(MultiGoalAvailableState())

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // Reads the auto-start flow and emits true only when it was false, so a value that is
            // already true is left untouched.
            if (!SettingsStore.getAutoStartFlow().first()) SettingsStore.getAutoStartFlow().emit(true)
            val sg   = AppConfig.getStepGoalFlow().first()
            val tg   = AppConfig.getTimeGoalFlow().first()
            val dkm  = AppConfig.getDistanceKmGoalFlow().first()
            val dmi  = AppConfig.getDistanceMileGoalFlow().first()
            val cg   = AppConfig.getCalorieGoalFlow().first()
            // isKm is true unless the fetched height unit counts as feet.
            val isKm = !UnitConverter.isHeightFt(StepUtils.fetchHeightUnit())
            setState { copy(stepGoal = sg, timeGoal = tg, distanceKmGoal = dkm, distanceMileGoal = dmi, isKm = isKm, calorieGoal = cg) }
        }
    }

    fun onEvent(event: GoalEvent) {
        // The snapshot is taken before the when, so Confirm schedules the values that were current
        // when the event arrived.
        val state = stateFlow().value
        when (event) {
            is GoalEvent.TimeGoalChanged   -> setState { copy(timeGoal = event.goal) }
            is GoalEvent.DistanceGoalChanged -> if (event.isKm) setState { copy(distanceKmGoal = event.goal, isKm = true) }
                                                else            setState { copy(distanceMileGoal = event.goal, isKm = false) }
            is GoalEvent.CalorieGoalChanged -> setState { copy(calorieGoal = event.goal) }
            is GoalEvent.Confirm -> {
                viewModelScope.launch(Dispatchers.IO) {
                    ActionLogger.logEvent(getApplication(), StringDecoder.decode("", ""))
                    AppConfig.getMultiGoalSwitchOpenFlow().emit(true)
                    // Only the distance for the current unit is sent; with isKm false,
                    // distanceMileGoal goes out.
                    val dist = if (state.isKm) state.distanceKmGoal else state.distanceMileGoal
                    StepUtils.scheduleStep(getApplication(), state.stepGoal, dist, state.timeGoal, state.calorieGoal, state.isKm)
                    sendEvents(ScreenState.Closed)
                }
            }
            else -> Unit
        }
    }
}
