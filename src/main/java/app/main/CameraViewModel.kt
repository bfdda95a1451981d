/*
 * Drives a multi-goal settings screen. At creation it reads stored step, time, distance, calorie
 * and switch values from several flows into one MultiGoalSetState, and it keeps collecting two
 * flows to refresh the smart step goal flag and the step goal. UI events go through onEvent, which
 * maps each GoalChangeEvent subtype to a copy function in TestReducers and applies it with
 * setState. Edits stay in memory until SaveGoals writes them out and sends NoOpEvent. All flow
 * work runs on Dispatchers.IO in viewModelScope, so it is cancelled when the ViewModel is cleared.
 */
package app.main

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.attrs.StringDecoder
import base.AppViewModel
import app.events.ActionLogger
import app.events2.EventLogger
import app.goal.state.SmartStepGoalManager
import app.health.UnitConverter
import settings.AppConfig
import app.settings2.PullSettings
import app.settings2.SettingsStore
import app.steps.AppSettings
import app.steps.StepUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first

/**
 * ViewModel 管理多目标设置页面的 UI 状态
 */
class CameraViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    AppViewModel<MultiGoalSetState, ViewEvent2>(application, savedStateHandle) {

    /**
     * Starts from a default MultiGoalSetState; the launch block in init replaces its fields once
     * the stored values are read.
     */
    override fun initialState(): MultiGoalSetState {
        return resolveInitialState(MultiGoalSetState())
    }

    init {
        // 初始化时，读取所有设置并赋值到UI状态
        viewModelScope.launch(Dispatchers.IO) {
            val autoStart = SettingsStore.autoStartFlow.first()
            // Reading autoStart also forces it on: a stored false is overwritten with true, and a
            // stored true is left alone.
            if (!autoStart) SettingsStore.autoStartFlow.emit(true)
            val stepGoal = AppConfig.stepGoalFlow.first()
            val timeGoal = AppConfig.timeGoalFlow.first()
            val distanceGoal = AppConfig.distanceKmGoalFlow.first()
            val distanceGoal2 = AppConfig.distanceMileGoalFlow.first()
            val calorieGoal = AppConfig.calorieGoalFlow.first()
            // isKm is the inverse of the feet check on the stored height unit, so a height kept in
            // feet makes the screen show miles.
            val km = !UnitConverter.isHeightFt(StepUtils.fetchHeightUnit())
            val multiGoal = AppConfig.multiGoalSwitchOpenFlow.first()
            // The smart goal starts shown only when both the upgrade check and the subscription
            // check pass.
            val showMulti = SmartStepGoalManager.checkUpgradeEligibility() && SmartStepGoalManager.checkSubscriptionStatus()
            // The initial finalStepGoal is taken from the first value of
            // PullSettings.pullTimeoutMs.
            val finalStepGoal = PullSettings.pullTimeoutMs.first()
            // All loaded values go in as a single copy, so the UI never sees a half-loaded state.
            setState {
                copy(
                    stepGoal = stepGoal,
                    timeGoal = timeGoal,
                    distanceKmGoal = distanceGoal,
                    distanceMileGoal = distanceGoal2,
                    isKm = km,
                    calorieGoal = calorieGoal,
                    multiSwitchOpen = multiGoal,
                    openSmartStepGoal = showMulti,
                    finalStepGoal = finalStepGoal
                )
            }
        }

        // 符合条件时同步智能步数目标开关
        viewModelScope.launch(Dispatchers.IO) {
            // Later pullEnabled values update openSmartStepGoal only while the upgrade check
            // passes; unlike the load above, the subscription check is not repeated here.
            PullSettings.pullEnabled.collect { openSmartStepGoal ->
                if (SmartStepGoalManager.checkUpgradeEligibility()) {
                    setState { copy(openSmartStepGoal = openSmartStepGoal) }
                }
            }
        }

        // 步数目标变化时同步到UI状态
        viewModelScope.launch(Dispatchers.IO) {
            // A new stored step goal replaces the one on screen, including an unsaved
            // StepGoalChanged edit. Equal values are skipped to avoid a redundant state update.
            AppConfig.stepGoalFlow.collect { stepGoal ->
                if (stepGoal != uiState().value.stepGoal) {
                    setState { copy(stepGoal = stepGoal) }
                }
            }
        }
    }

    /**
     * 处理界面事件
     */
    fun onEvent(event: GoalChangeEvent) {
        // 事件发生时的状态快照
        val currentState = uiState().value
        // Subtypes not listed below fall through to the else branch and change nothing.
        when (event) {
            is GoalChangeEvent.StepGoalChanged -> {
                setState { TestReducers.reduceIntensity(event, this) }
            }

            is GoalChangeEvent.TimeGoalChanged -> {
                setState { TestReducers.reduceZoom(event, this) }
            }

            is GoalChangeEvent.DistanceGoalChanged -> {
                // The unit carried by the event picks the field: km = true writes distanceKmGoal,
                // and false writes distanceMileGoal. The reducer also sets isKm to match.
                if (event.km) {
                    setState { TestReducers.reduceScale(event, this) }
                } else {
                    setState { TestReducers.reduceAlpha(event, this) }
                }
            }

            is GoalChangeEvent.CalorieGoalChanged -> {
                setState { TestReducers.reduceMode(event, this) }
            }

            is GoalChangeEvent.SwitchChanged -> {
                val encoded: String
                val key: String
                if (event.open) {
                    encoded = ""
                    key = ""
                } else {
                    encoded = ""
                    key = ""
                }
                ActionLogger.logEvent(
                    getApp(),
                    StringDecoder.decode(encoded, key)
                )
                setState { TestReducers.reduceFlag(event, this) }
            }

            is GoalChangeEvent.FinalStepGoalChanged -> {
                setState { TestReducers.reduceCount(event, this) }
            }

            is GoalChangeEvent.SaveGoals -> {
                // Saving uses currentState, captured when the event arrived, whereas the log call
                // reads uiState() at the time the coroutine runs.
                viewModelScope.launch(Dispatchers.IO) {
                    ActionLogger.logEvent(
                        getApp(),
                        StringDecoder.decode("", ""),
                        EventLogger.chooseSecondName(uiState().value.multiSwitchOpen)
                    )
                    // 保存多目标开关与当前目标值，随后发送事件
                    AppConfig.multiGoalSwitchOpenFlow.emit(currentState.multiSwitchOpen)
                    // Only one distance goes to scheduleStep: with isKm true and goals 5 km and 3
                    // mi, it passes 5 and isKm = true.
                    val distanceGoal =
                        if (currentState.isKm) currentState.distanceKmGoal else currentState.distanceMileGoal
                    AppSettings.scheduleStep(
                        getApp(), currentState.stepGoal, distanceGoal,
                        currentState.timeGoal, currentState.calorieGoal, currentState.isKm
                    )
                    // The event is sent only after scheduleStep returns, so a listener sees it
                    // after the goals are stored.
                    sendEvent(ViewEvent2.NoOpEvent)
                }
            }

            is GoalChangeEvent.ShowCalorieGoalPicker -> {
                // 关闭智能步数目标显示
                setState { TestReducers.resetState(this) }
            }

            else -> Unit
        }
    }
}

/**
 * Pure functions that each return a copy of the given state. Each casts the event to one specific
 * subtype and throws ClassCastException if it is given another one. Editing the time, distance or
 * calorie goal also turns multiSwitchOpen on, while changing the step goal or the final step goal
 * leaves it unchanged.
 */
object TestReducers {
    fun reduceIntensity(
        event: GoalChangeEvent,
        currentState: MultiGoalSetState
    ) = currentState.copy(
        stepGoal = (event as GoalChangeEvent.StepGoalChanged).goal
    )

    fun reduceZoom(
        event: GoalChangeEvent,
        currentState: MultiGoalSetState
    ) = currentState.copy(
        timeGoal = (event as GoalChangeEvent.TimeGoalChanged).goal,
        multiSwitchOpen = true
    )

    fun reduceScale(
        event: GoalChangeEvent,
        currentState: MultiGoalSetState
    ) = currentState.copy(
        distanceKmGoal = (event as GoalChangeEvent.DistanceGoalChanged).goal,
        isKm = true,
        multiSwitchOpen = true
    )

    fun reduceAlpha(
        event: GoalChangeEvent,
        currentState: MultiGoalSetState
    ) = currentState.copy(
        distanceMileGoal = (event as GoalChangeEvent.DistanceGoalChanged).goal,
        isKm = false,
        multiSwitchOpen = true
    )

    fun reduceMode(
        event: GoalChangeEvent,
        currentState: MultiGoalSetState
    ) = currentState.copy(
        calorieGoal = (event as GoalChangeEvent.CalorieGoalChanged).goal,
        multiSwitchOpen = true
    )

    fun reduceFlag(
        event: GoalChangeEvent,
        currentState: MultiGoalSetState
    ) = currentState.copy(
        multiSwitchOpen = (event as GoalChangeEvent.SwitchChanged).open
    )

    fun reduceCount(
        event: GoalChangeEvent,
        currentState: MultiGoalSetState
    ) = currentState.copy(
        finalStepGoal = (event as GoalChangeEvent.FinalStepGoalChanged).goal
    )

    /**
     * Turns off only openSmartStepGoal. A later pullEnabled value can turn it back on while the
     * upgrade check passes.
     */
    fun resetState(
        currentState: MultiGoalSetState
    ) = currentState.copy(
        openSmartStepGoal = false
    )

}
