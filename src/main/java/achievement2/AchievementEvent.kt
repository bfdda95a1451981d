/*
 * Sealed set of events for achievement screens: checking an item, checking its level, sharing a
 * type and level, or nothing.
 */
package achievement2

internal sealed class AchievementEvent {
    data class Check(val item: AchievementLevelPowerData) : AchievementEvent()
    data class Share(val type: Int, val level: Int) : AchievementEvent()
    data class CheckLevel(val item: AchievementLevelPowerData) : AchievementEvent()
    data object Empty : AchievementEvent()
}
