package app.main

import android.app.Application
import androidx.lifecycle.s0_2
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
import kotlinx.coroutines.launch
import mo.e1_2
import app.flow2.h_2

/**
 * ViewModel 管理多目标设置页面的 UI 状态
 */
class CameraViewModel(application: Application, savedStateHandle: s0_2) :
    AppViewModel<MultiGoalSetState, ViewEvent2>(application, savedStateHandle) {

    override fun initialState(): MultiGoalSetState {
        return resolveInitialState(MultiGoalSetState())
    }

    init {
        // 初始化时，读取所有设置并赋值到UI状态
        viewModelScope.launch(e1_2.b()) {
            val autoStart = h_2.t(SettingsStore.autoStartFlow)
            if (!autoStart) SettingsStore.autoStartFlow.emit(true)
            val stepGoal = h_2.t(AppConfig.stepGoalFlow)
            val timeGoal = h_2.t(AppConfig.timeGoalFlow)
            val distanceGoal = h_2.t(AppConfig.distanceKmGoalFlow)
            val distanceGoal2 = h_2.t(AppConfig.distanceMileGoalFlow)
            val calorieGoal = h_2.t(AppConfig.calorieGoalFlow)
            val km = !UnitConverter.isHeightCm(AppSettings.fetchSteps())
            val multiGoal = h_2.t(AppConfig.multiGoalSwitchOpenFlow)
            val showMulti = SmartStepGoalManager.checkUpgradeEligibility() && SmartStepGoalManager.checkSubscriptionStatus()
            val finalStepGoal = h_2.t(PullSettings.pullTimeoutMs)
            setState {
                copy(
                    stepGoal = stepGoal,
                    timeGoal = timeGoal,
                    distanceKmGoal = distanceGoal,
                    distanceMileGoal = distanceGoal2,
                    km = km,
                    calorieGoal = calorieGoal,
                    multiSwitchOpen = multiGoal,
                    openSmartStepGoal = showMulti,
                    finalStepGoal = finalStepGoal
                )
            }
        }

        // 符合条件时同步智能步数目标开关
        viewModelScope.launch(e1_2.b()) {
            h_2.j(PullSettings.pullEnabled) { openSmartStepGoal ->
                if (SmartStepGoalManager.checkUpgradeEligibility()) {
                    setState { copy(openSmartStepGoal = openSmartStepGoal) }
                }
            }
        }

        // 步数目标变化时同步到UI状态
        viewModelScope.launch(e1_2.b()) {
            h_2.j(AppConfig.stepGoalFlow) { stepGoal ->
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
        when (event) {
            is GoalChangeEvent.StepGoalChanged -> {
                setState { TestReducers.reduceIntensity(event, this) }
            }

            is GoalChangeEvent.TimeGoalChanged -> {
                setState { TestReducers.reduceZoom(event, this) }
            }

            is GoalChangeEvent.DistanceGoalChanged -> {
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

            is GoalChangeEvent.ShowSwitchPicker -> {
                viewModelScope.launch(e1_2.b()) {
                    ActionLogger.logEvent(
                        getApp(),
                        StringDecoder.decode("", ""),
                        EventLogger.chooseSecondName(uiState().value.multiSwitchOpen)
                    )
                    // 保存多目标开关与当前目标值，随后发送事件
                    AppConfig.multiGoalSwitchOpenFlow.emit(currentState.multiSwitchOpen)
                    val distanceGoal =
                        if (currentState.km) currentState.distanceKmGoal else currentState.distanceMileGoal
                    AppSettings.scheduleStep(
                        getApp(), currentState.stepGoal, distanceGoal,
                        currentState.timeGoal, currentState.calorieGoal, currentState.km
                    )
                    sendEvent(ViewEvent2.NoOpEvent)
                }
            }

            is GoalChangeEvent.ShowCalorieGoalPicker -> {
                // 关闭智能步数目标显示
                setState { TestReducers.resetState(this) }
            }
        }
    }
}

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
        distanceKmGoal = (event as GoalChangeEvent.DistanceGoalChanged).distanceGoal,
        km = true,
        multiSwitchOpen = true
    )

    fun reduceAlpha(
        event: GoalChangeEvent,
        currentState: MultiGoalSetState
    ) = currentState.copy(
        distanceMileGoal = (event as GoalChangeEvent.DistanceGoalChanged).distanceGoal,
        km = false,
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

    fun resetState(
        currentState: MultiGoalSetState
    ) = currentState.copy(
        openSmartStepGoal = false
    )

}
