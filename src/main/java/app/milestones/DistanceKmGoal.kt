/*
 * Lists distance milestones in kilometres, from 5 to 6350, where amount and goal are equal, and
 * maps them to GoalItem rows in declaration order. DistanceMileGoal uses the same goal values in
 * the same order, so the two lists line up position by position.
 */
package app.milestones

import app.achievement.DefaultValues
import app.achievement.Titles

enum class DistanceKmGoal(val amount: Int, val goal: Int, val iconRes: Int, val titleRes: Int) {
    Distance5Km(5, 5, DefaultValues.distance5Km, Titles.distance5Km),
    Distance9Km(9, 9, DefaultValues.distance9Km, Titles.distance9Km),
    Distance20Km(20, 20, DefaultValues.distance20Km, Titles.distance20Km),
    Distance42Km(42, 42, DefaultValues.distance42Km, Titles.distance42Km),
    Distance100Km(100, 100, DefaultValues.distance100Km, Titles.distance100Km),
    Distance220Km(220, 220, DefaultValues.distance220Km, Titles.distance220Km),
    Distance450Km(450, 450, DefaultValues.distance450Km, Titles.distance450Km),
    Distance800Km(800, 800, DefaultValues.distance800Km, Titles.distance800Km),
    Distance1900Km(1900, 1900, DefaultValues.distance1900Km, Titles.distance1900Km),
    Distance6350Km(6350, 6350, DefaultValues.distance6350Km, Titles.distance6350Km),
    ;

    companion object {
        /**
         * Index is set before the label here, but each field is assigned independently, so the
         * order does not matter; Distance42Km becomes index 3, label "42", value 42.
         */
        fun buildItems(): ArrayList<GoalItem> {
            val items = arrayListOf<GoalItem>()
            for (enum in entries) {
                val item = GoalItem()
                item.index = enum.ordinal
                item.label = enum.amount.toString()
                item.value = enum.goal
                item.iconRes = enum.iconRes
                item.titleRes = enum.titleRes
                items.add(item)
            }
            return items
        }
    }
}
