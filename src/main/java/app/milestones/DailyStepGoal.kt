/*
 * Lists daily step-count milestones where amount is the step goal in thousands and goal is the
 * full step count.
 */
package app.milestones

import app.achievement.DefaultValues
import app.achievement.Titles

enum class DailyStepGoal(val amount: Int, val goal: Int, val iconRes: Int, val titleRes: Int) {
    Daily3K(3, 3000, DefaultValues.daily3k, Titles.daily3k),
    Daily7K(7, 7000, DefaultValues.daily7k, Titles.daily7k),
    Daily10K(10, 10000, DefaultValues.daily10k, Titles.daily10k),
    Daily14K(14, 14000, DefaultValues.daily14k, Titles.daily14k),
    Daily20K(20, 20000, DefaultValues.daily20k, Titles.daily20k),
    Daily30K(30, 30000, DefaultValues.daily30k, Titles.daily30k),
    Daily40K(40, 40000, DefaultValues.daily40k, Titles.daily40k),
    Daily60K(60, 60000, DefaultValues.daily60k, Titles.daily60k)
    ;

    companion object {
        /**
         * Builds one GoalItem per entry in declaration order: the label shows the short amount
         * while value keeps the full count, so Daily10K becomes index 2, label "10", value 10000.
         * A new list is returned on each call.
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
