/*
 * Opens the achievement level screen from the registrar's activity, passing the stored items and
 * false as the last argument.
 */
package app.main

import stepcounter.steptracker.pedometer.calorie.ui.achievement.AchievementLevelPowerActivity

internal class AchievementListLoader(
    private val activity: BroadcastRegistrar,
    private val items: List<Any>
) {
    suspend operator fun invoke() {
        AchievementLevelPowerActivity.start(activity.activity, items, false)
    }
}
