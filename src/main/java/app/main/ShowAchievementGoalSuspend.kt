/*
 * Starts the achievement power screen from the registrar's activity, with the type and level given
 * at construction.
 */
package app.main

import achievement2.AchPowerParamsItem
import stepcounter.steptracker.pedometer.calorie.ui.achievement.AchievementReachGoalPowerActivity

/**
 * `type` and `level` are fixed when the object is built and are wrapped in one
 * `AchPowerParamsItem`.
 */
internal class ShowAchievementGoalSuspend(
    private val registrar: BroadcastRegistrar,
    private val type: Int,
    private val level: Int
) {
    suspend operator fun invoke() {
        AchievementReachGoalPowerActivity.start(
            registrar.activity,
            AchPowerParamsItem(type, level)
        )
    }
}
