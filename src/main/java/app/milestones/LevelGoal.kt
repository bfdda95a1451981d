/*
 * Lists twenty levels, each with the threshold value for that level stored in goal. buildItems
 * converts them into GoalItem rows in declaration order and builds a fresh list on each call.
 * Thresholds rise strictly from each level to the next, so the rows come out sorted by value.
 */
package app.milestones

import app.achievement.DefaultValues
import app.achievement.Titles

enum class LevelGoal(val amount: Int, val goal: Int, val iconRes: Int, val titleRes: Int) {
    /**
     * Level1 has threshold 0, so any non-negative total meets at least the first level's value.
     */
    Level1(1, 0, DefaultValues.level1, Titles.level1),
    Level2(2, 10000, DefaultValues.level2, Titles.level2),
    Level3(3, 50000, DefaultValues.level3, Titles.level3),
    Level4(4, 100000, DefaultValues.level4, Titles.level4),
    Level5(5, 170000, DefaultValues.level5, Titles.level5),
    Level6(6, 220000, DefaultValues.level6, Titles.level6),
    Level7(7, 330000, DefaultValues.level7, Titles.level7),
    Level8(8, 440000, DefaultValues.level8, Titles.level8),
    Level9(9, 550000, DefaultValues.level9, Titles.level9),
    Level10(10, 660000, DefaultValues.level10, Titles.level10),
    Level11(11, 770000, DefaultValues.level11, Titles.level11),
    Level12(12, 880000, DefaultValues.level12, Titles.level12),
    Level13(13, 990000, DefaultValues.level13, Titles.level13),
    Level14(14, 1100000, DefaultValues.level14, Titles.level14),
    Level15(15, 1200000, DefaultValues.level15, Titles.level15),
    Level16(16, 1300000, DefaultValues.level16, Titles.level16),
    Level17(17, 1400000, DefaultValues.level17, Titles.level17),
    Level18(18, 1500000, DefaultValues.level18, Titles.level18),
    Level19(19, 2000000, DefaultValues.level19, Titles.level19),
    Level20(20, 3000000, DefaultValues.level20, Titles.level20);

    companion object {
        /**
         * Amount equals the level number and the ordinal is one less, so Level5 becomes index 4,
         * label "5", value 170000.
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
