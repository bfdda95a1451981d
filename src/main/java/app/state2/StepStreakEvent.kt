/*
 * Defines the events of the step streak flow as a sealed set. SelectStreak carries the chosen
 * ProgressLevel, and UpdateStepGoal carries a new step goal.
 */
package app.state2

import stepcounter.steptracker.pedometer.calorie.ui.combo.screen.ProgressLevel

sealed class StepStreakEvent {
    data class SelectStreak(val option: ProgressLevel) : StepStreakEvent()
    data class UpdateStepGoal(val stepGoal: Int) : StepStreakEvent()
    data object SkipStreak : StepStreakEvent()
    data object ConfirmStreak : StepStreakEvent()
    data object DismissStreak : StepStreakEvent()
    data object ResetStreak : StepStreakEvent()
}
