/*
 * Defines fixed achievement milestones and turns them into GoalItem rows for display. Each call to
 * buildItems walks the entries in declaration order and returns a new list, so each row's index
 * equals its entry's ordinal.
 */
package app.milestones

import app.achievement.DefaultValues
import app.achievement.Titles

enum class AchievementGoal(val amount: Int, val goal: Int, val iconRes: Int, val titleRes: Int) {
    FirstWalk(100, 100, DefaultValues.firstWalk, Titles.firstWalk),
    FirstReachStep(400, 400, DefaultValues.firstReachStep, Titles.firstReachStep),
    NewRecord(700, 700, DefaultValues.newRecord, Titles.newRecord),
    UnlockAllAchieve(800, 800, DefaultValues.unlockAllAchieve, Titles.unlockAllAchieve);
    companion object {
        /**
         * Example: NewRecord becomes index 2, label "700", value 700.
         */
        fun buildItems(): ArrayList<GoalItem> {
            val items = arrayListOf<GoalItem>()
            for (enum in entries) {
                val item = GoalItem()
                item.label = enum.amount.toString()
                item.index = enum.ordinal
                item.value = enum.goal
                item.iconRes = enum.iconRes
                item.titleRes = enum.titleRes
                items.add(item)
            }
            return items
        }
    }
}
