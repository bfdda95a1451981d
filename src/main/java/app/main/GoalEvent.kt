/*
 * Events for goal editing: open the calorie, distance or time editor, close or confirm, or report
 * a changed goal value.
 */
package app.main

sealed class GoalEvent {
    data object EditCalories : GoalEvent()
    data object EditDistance : GoalEvent()
    data object EditTime : GoalEvent()
    data object Close : GoalEvent()
    data object Confirm : GoalEvent()
    data class TimeGoalChanged(val goal: Int) : GoalEvent()
    data class DistanceGoalChanged(val goal: Float, val isKm: Boolean) : GoalEvent()
    data class CalorieGoalChanged(val goal: Int) : GoalEvent()
}
