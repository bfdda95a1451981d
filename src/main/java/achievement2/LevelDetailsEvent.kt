/*
 * Closed set of level details events; SeeBadgeDetails may carry a null item.
 */
package achievement2

sealed class LevelDetailsEvent {

    data object Back : LevelDetailsEvent()

    data object Dismiss : LevelDetailsEvent()

    data class SeeBadgeDetails(val item: AchievementTypeItem?) : LevelDetailsEvent()

}
