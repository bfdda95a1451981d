/*
 * Lists the three user events the goal-completion view model handles.
 */
package app.goal.state

sealed class GoalEvent2 private constructor() {

    data object BackEvent : GoalEvent2()

    data object SubmitEvent : GoalEvent2()

    data object SkipEvent : GoalEvent2()
}
