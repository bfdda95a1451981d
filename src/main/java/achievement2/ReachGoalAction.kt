/*
 * These are the user actions on a reach-goal screen: close, check or continue with an item, or
 * share by type and level.
 */
package achievement2

sealed class ReachGoalAction {
    data object Close: ReachGoalAction()
    data class Check(val item: AchievementReachGoalPowerData): ReachGoalAction()
    data class Continue(val item: AchievementReachGoalPowerData): ReachGoalAction()
    data class Share(val type: Int, val level: Int): ReachGoalAction()
}
