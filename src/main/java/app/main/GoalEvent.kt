package app.main

sealed class GoalEvent {
    data object GoalEventUnitB : GoalEvent()
    data object GoalEventUnitC : GoalEvent()
    data object GoalEventUnitD : GoalEvent()
    data object GoalEventUnitE : GoalEvent()
    data object GoalEventUnitG : GoalEvent()
    data class TimeGoalChanged(val goal: Int) : GoalEvent()
    data class DistanceGoalChanged(val goal: Float, val isKm: Boolean) : GoalEvent()
    data class CalorieGoalChanged(val goal: Int) : GoalEvent()
}
