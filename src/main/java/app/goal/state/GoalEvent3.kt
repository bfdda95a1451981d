/*
 * Lists the user actions on the goal screens as a sealed set, so a when over them can cover every
 * case; the payload events carry the chosen option or goal value as an Int.
 */
package app.goal.state

sealed class GoalEvent3 {

    data object OnBackPressed : GoalEvent3()

    data object OnStartPressed : GoalEvent3()

    data class OnSelectExerciseFrequency(val frequency: Int) : GoalEvent3()
    data class OnSelectFitnessGoal(val goal: Int) : GoalEvent3()
    data class OnSelectActivityLevel(val level: Int) : GoalEvent3()

    data class OnStartingGoalChanged(val goal: Int) : GoalEvent3()
    data class OnFinalGoalChanged(val goal: Int) : GoalEvent3()

    data object OnContinuePressed : GoalEvent3()
    data object OnSkipPressed : GoalEvent3()

    data object OnDonePressed : GoalEvent3()
    data object OnNextPressed : GoalEvent3()
}
