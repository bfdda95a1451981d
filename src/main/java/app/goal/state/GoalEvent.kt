/*
 * Lists the inputs the goal screens can raise: navigation events, retry, skip and submit, and
 * three events that carry an Int for the selected fitness goal or a new starting or final goal.
 */
package app.goal.state

sealed class GoalEvent {

    data object OnNext : GoalEvent()

    data object OnBack : GoalEvent()

    data object OnClose : GoalEvent()

    data class OnSelectFitnessGoal(
        val goal: Int,
    ) : GoalEvent()

    data object OnRetry : GoalEvent()

    data object OnSkip : GoalEvent()

    data object OnSubmit : GoalEvent()

    data class OnStartingGoalChanged(
        val goal: Int,
    ) : GoalEvent()

    data class OnFinalGoalChanged(
        val goal: Int,
    ) : GoalEvent()
}
