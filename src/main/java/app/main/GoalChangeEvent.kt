/*
 * A closed set of user actions from the goal settings flow. Objects stand for actions without
 * data, and the data classes carry the newly chosen value, so a `when` over the type can cover
 * every case.
 */
package app.main

sealed class GoalChangeEvent {
    data object SaveGoals : GoalChangeEvent()

    data object CloseSettings : GoalChangeEvent()

    data object ShowStepGoalPicker : GoalChangeEvent()

    data object ShowTimeGoalPicker : GoalChangeEvent()

    data object ShowDistanceGoalPicker : GoalChangeEvent()

    data object ShowCalorieGoalPicker : GoalChangeEvent()

    data object ShowSwitchPicker : GoalChangeEvent()

    data class TimeGoalChanged(val goal: Int) : GoalChangeEvent()

    data class CalorieGoalChanged(val goal: Int) : GoalChangeEvent()

    /**
     * The km flag travels with the value so a handler knows which unit the number is in.
     */
    data class DistanceGoalChanged(
        val goal: Float,
        val km: Boolean
    ) : GoalChangeEvent()

    data class StepGoalChanged(val goal: Int) : GoalChangeEvent()

    data class FinalStepGoalChanged(val goal: Int) : GoalChangeEvent()

    data class SwitchChanged(val open: Boolean) : GoalChangeEvent()


}
