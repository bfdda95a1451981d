/*
 * Lists streak-length milestones from 3 up to 1000, each with its icon and title resource ids.
 * buildItems copies every entry, in declaration order, into a newly allocated list of new GoalItem
 * objects, so callers may change the result without touching what later calls return.
 */
package app.milestones

import app.achievement.DefaultValues
import app.achievement.Titles

enum class ComboDaysGoal(val amount: Int, val goal: Int, val iconRes: Int, val titleRes: Int) {
    ComboDays3(3, 3, DefaultValues.comboDays3, Titles.comboDays3),
    ComboDays7(7, 7, DefaultValues.comboDays7, Titles.comboDays7),
    ComboDays14(14, 14, DefaultValues.comboDays14, Titles.comboDays14),
    ComboDays21(21, 21, DefaultValues.comboDays21, Titles.comboDays21),
    ComboDays50(50, 50, DefaultValues.comboDays50, Titles.comboDays50),
    ComboDays100(100, 100, DefaultValues.comboDays100, Titles.comboDays100),
    ComboDays365(365, 365, DefaultValues.comboDays365, Titles.comboDays365),
    ComboDays500(500, 500, DefaultValues.comboDays500, Titles.comboDays500),
    ComboDays1000(1000, 1000, DefaultValues.comboDays1000, Titles.comboDays1000);

    companion object {
        /**
         * Index comes from the ordinal, so inserting an entry mid-list shifts the index of every
         * entry after it; ComboDays21 gives index 3, label "21", value 21.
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
