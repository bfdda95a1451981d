package app.main

import kotlin.jvm.internal.Ref

/**
 * Builds the next [MainState] from the captured values and the current state.
 */
class MainStateMapper(
    private val memento: Triple<DailyStepState, DailyStepState, DailyStepState>,
    private val todayStep: Long,                                                     //Today's step number
    private val goalsState: MainHomeState,                                           //Home page state
    private val stepGoal: Int,                                                       //Target step count
    private val isFirstOpen: Boolean,
    private val achievementsState: MainAchievementState,                             //Achievement status
    private val isLogin: Boolean,
    private val isSync: Boolean,
    private val isNotificationOpen: Boolean,
    private val isDarkMode: Boolean,
    private val settingsState: MainSettingsState,                                    //Setting status
    private val permissionState: Ref.ObjectRef<*>,
) : (MainState) -> MainState {

    override fun invoke(currentState: MainState): MainState {
        return MainViewModel.reduceState(
            memento, todayStep, goalsState, stepGoal, isFirstOpen,
            achievementsState, isLogin, isSync, isNotificationOpen, isDarkMode,
            settingsState, permissionState, currentState
        )
    }

}
