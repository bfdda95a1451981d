/*
 * Lists total-days milestones from 7 to 1000, where amount and goal are equal, and maps them to
 * GoalItem rows through buildItems in declaration order.
 */
package app.milestones

import app.achievement.DefaultValues
import app.achievement.Titles

enum class TotalDaysGoal(val amount: Int, val goal: Int, val iconRes: Int, val titleRes: Int) {
    /**
     * Every entry shares Titles.totalDays, so titleRes is the same on all rows and only the label
     * and value tell them apart.
     */
    TotalDays7(7, 7, DefaultValues.totalDays7, Titles.totalDays),
    TotalDays14(14, 14, DefaultValues.totalDays14, Titles.totalDays),
    TotalDays30(30, 30, DefaultValues.totalDays30, Titles.totalDays),
    TotalDays60(60, 60, DefaultValues.totalDays60, Titles.totalDays),
    TotalDays100(100, 100, DefaultValues.totalDays100, Titles.totalDays),
    TotalDays180(180, 180, DefaultValues.totalDays180, Titles.totalDays),
    TotalDays365(365, 365, DefaultValues.totalDays365, Titles.totalDays),
    TotalDays500(500, 500, DefaultValues.totalDays500, Titles.totalDays),
    TotalDays1000(1000, 1000, DefaultValues.totalDays1000, Titles.totalDays);

    companion object {
        /**
         * A new list is built on each call; TotalDays100 becomes index 4, label "100", value 100.
         */
        fun buildItems(
        ): ArrayList<GoalItem> {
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
