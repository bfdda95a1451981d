/*
 * Drives a step-streak goal screen. Launch arguments in the SavedStateHandle give whether the
 * screen came from the goal-reached page and which ProgressLevel was completed. A background load
 * combines these with the saved step goal and subscription checks into StepStreakGoalData. Two
 * flow collectors then keep openSmartStepGoal and stepGoal current. handleEvent either rewrites
 * data through nextState or, on ResetStreak, logs a purchase event and writes the chosen and
 * completed levels with timestamps into AppSettings2; each branch returns early while data is
 * null.
 */
package app.state2

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import base.AppViewModel
import app.attrs.StringDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import settings.AppConfig
import app.settings2.AppSettings2
import app.settings2.PullSettings
import app.goal.state.SmartStepGoalManager
import stepcounter.steptracker.pedometer.calorie.ui.combo.screen.ProgressLevel
import app.events.PurchaseEventTracker
import app.steps.DateUtils
import app.steps.StepUtils

/**
 * Only ComboEffect.NoEffect is emitted here, and only at the end of a ResetStreak.
 */
class StepsViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AppViewModel<StepStreakGoalState, ComboEffect>(
    application,
    savedStateHandle
) {
    override fun initialState(): StepStreakGoalState = prepareState(StepStreakGoalState())

    /**
     * A completed level decides which purchase-event variant is logged in init and in ResetStreak.
     */
    fun hasPendingResult(): Boolean =
        state.value.data?.doneOption != null

    fun handleEvent(event: StepStreakEvent) {
        when (event) {
            is StepStreakEvent.UpdateStepGoal -> {
                val currentData = state.value.data ?: return
                nextState { it.withPageLoad(currentData, event) }
            }

            is StepStreakEvent.SelectStreak -> {
                val currentData = state.value.data ?: return
                nextState { it.withCountChange(currentData, event) }
            }

            is StepStreakEvent.ResetStreak -> {
                val currentData = state.value.data ?: return
                // A reset needs a chosen level; without one nothing is logged or written.
                val selectedOption = currentData.selectStreakOption ?: return
                // currentData and selectedOption are captured before the launch, so state changes
                // made while this IO work runs do not alter what gets written.
                viewModelScope.launch(Dispatchers.IO) {
                    if (hasPendingResult()) {
                        PurchaseEventTracker.trackPurchaseEvent(
                            context = getApplication(),
                            secondEventName = StringDecoder.decode("", ""),
                            eventValue = selectedOption.value.toString()
                        )
                    } else {
                        PurchaseEventTracker.trackPurchaseEvent(
                            context = getApplication(),
                            secondEventName = StringDecoder.decode("", ""),
                            eventValue = "${labelForState()}_${selectedOption.value}"
                        )
                    }
                    // One timestamp feeds longSetting4, longSetting6 and the date key in
                    // longSetting5, so all three agree.
                    val nowMillis = System.currentTimeMillis()
                    AppSettings2.intSetting2.emit(-1)
                    AppSettings2.longSetting3.emit(0L)
                    AppSettings2.stringSetting0.emit(selectedOption.key)
                    AppSettings2.longSetting4.emit(nowMillis)
                    val doneOption = currentData.doneOption
                    // A completed LOW or MEDIUM leaves longSetting6 untouched; no completed level,
                    // or HIGH, stamps it with nowMillis.
                    if (doneOption == null || doneOption == ProgressLevel.HIGH) {
                        AppSettings2.longSetting6.emit(nowMillis)
                    }
                    // With no completed level, stringSetting1 and longSetting5 have nothing to
                    // record, so the effect is sent and the coroutine ends early.
                    if (doneOption == null) {
                        effect(ComboEffect.NoEffect)
                        return@launch
                    }
                    AppSettings2.stringSetting1.emit(doneOption.key)
                    AppSettings2.longSetting5.emit(
                        DateUtils.toDateKeyFromMillis(nowMillis)
                    )
                    effect(ComboEffect.NoEffect)
                }
            }

            is StepStreakEvent.ConfirmStreak -> {
                val currentData = state.value.data ?: return
                nextState { it.withDefaults(currentData) }
            }

            else -> Unit
        }
    }

    /**
     * Picks one of two labels by fromStreakReachGoalPage, or returns an empty string before data
     * loads; ResetStreak joins it with the option value as label_value.
     */
    fun labelForState(): String {
        val current = state.value.data ?: return ""
        return if (current.fromStreakReachGoalPage) {
            StringDecoder.decode("", "")
        } else {
            StringDecoder.decode("", "")
        }
    }

    /**
     * Arguments are read synchronously; the three coroutines below build the first data and log a
     * view event, then follow two settings flows.
     */
    init {
        // A missing flag counts as false.
        val hasGoal = savedStateHandle.get<Boolean>(
            StringDecoder.decode("", "")
        ) ?: false
        val doneOption = savedStateHandle.get<ProgressLevel>(
            StringDecoder.decode("", "")
        )
        // Without a current selection, suggest the level that follows the completed one
        val selectedOption = state.value.data?.selectStreakOption ?: when (doneOption) {
            ProgressLevel.LOW -> ProgressLevel.MEDIUM
            ProgressLevel.MEDIUM -> ProgressLevel.HIGH
            else -> null
        }

        viewModelScope.launch(Dispatchers.IO) {
            val stepGoal = StepUtils.loadSettings()
            val isPro = SmartStepGoalManager.checkSubscriptionStatus()
            // Both checks must pass to open the smart goal: eligible but not subscribed gives
            // false for both flags, while subscribed but not eligible gives openSmartStepGoal
            // false and remoteSmartStepGoalIsOpen true.
            val isSmartStepGoal = SmartStepGoalManager.checkUpgradeEligibility() && isPro
            val freshData = StepStreakGoalData(
                stepGoal = stepGoal,
                selectStreakOption = selectedOption,
                fromStreakReachGoalPage = hasGoal,
                doneOption = doneOption,
                openSmartStepGoal = isSmartStepGoal,
                remoteSmartStepGoalIsOpen = isPro
            )
            nextState { it.copy(data = freshData) }

            // The completed-level variant logs no label; otherwise the label from labelForState is
            // attached.
            if (this@StepsViewModel.hasPendingResult()) {
                PurchaseEventTracker.trackPurchaseEvent(
                    getApplication(),
                    StringDecoder.decode("", "")
                )
            } else {
                PurchaseEventTracker.trackPurchaseEvent(
                    getApplication(),
                    StringDecoder.decode("", ""),
                    labelForState()
                )
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            // Each pulled value becomes openSmartStepGoal, but only when upgrade eligibility holds
            // and data already exists; collectLatest drops work for a value superseded by a newer
            // one.
            PullSettings.pullEnabled.collectLatest { isReady ->
                val isEligible = SmartStepGoalManager.checkUpgradeEligibility()
                if (isEligible) {
                    state.value.data?.let {
                        nextState { current ->
                            val data = it.copy(openSmartStepGoal = isReady)
                            current.copy(data = data)
                        }
                    }
                }
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            // Every emitted goal replaces stepGoal once data exists; emissions before that are
            // ignored.
            AppConfig.stepGoalFlow().collectLatest { goal ->
                state.value.data?.let {
                    nextState { current ->
                        val data = it.copy(stepGoal = goal)
                        current.copy(data = data)
                    }
                }
            }
        }
    }


    private fun StepStreakGoalState.withPageLoad(
        data: StepStreakGoalData,
        event: StepStreakEvent
    ): StepStreakGoalState {
        // handleEvent calls this only from the UpdateStepGoal branch, so the cast holds there.
        val updateEvent = event as StepStreakEvent.UpdateStepGoal
        return copy(data = data.copy(stepGoal = updateEvent.stepGoal))
    }

    private fun StepStreakGoalState.withCountChange(
        data: StepStreakGoalData,
        event: StepStreakEvent
    ): StepStreakGoalState {
        // Called only from the SelectStreak branch, so the cast holds; only the selected option
        // changes.
        val selectEvent = event as StepStreakEvent.SelectStreak
        return copy(data = data.copy(selectStreakOption = selectEvent.option))
    }

    private fun StepStreakGoalState.withDefaults(data: StepStreakGoalData): StepStreakGoalState {
        // ConfirmStreak turns the smart step goal offer off and leaves every other field as it
        // was.
        return copy(data = data.copy(openSmartStepGoal = false))
    }
}
