/*
 * Lists distance milestones for mile display, pairing a mile figure in amount with the goal value
 * that DistanceKmGoal holds at the same position. For example, Distance26Mile has amount 26 and
 * goal 42. buildItems turns each entry into a GoalItem in declaration order, with one label
 * written out by hand.
 */
package app.milestones

import app.achievement.DefaultValues
import app.achievement.Titles

enum class DistanceMileGoal(val amount: Int, val goal: Int, val iconRes: Int, val titleRes: Int) {
    Distance3Mile(3, 5, DefaultValues.distance3Mile, Titles.distance5Km),
    Distance5_5Mile(10, 9, DefaultValues.distance5_5Mile, Titles.distance9Km),
    Distance12Mile(12, 20, DefaultValues.distance12Mile, Titles.distance20Km),
    Distance26Mile(26, 42, DefaultValues.distance26Mile, Titles.distance42Km),
    Distance60Mile(60, 100, DefaultValues.distance60Mile, Titles.distance60Mile),
    Distance135Mile(135, 220, DefaultValues.distance135Mile, Titles.distance220Km),
    Distance280Mile(280, 450, DefaultValues.distance280Mile, Titles.distance450Km),
    Distance500Mile(500, 800, DefaultValues.distance500Mile, Titles.distance500Mile),
    Distance1200Mile(1200, 1900, DefaultValues.distance1200Mile, Titles.distance1900Km),
    Distance3950Mile(3950, 6350, DefaultValues.distance3950Mile, Titles.distance6350Km),
    ;

    companion object {
        fun buildItems(): ArrayList<GoalItem> {
            val items = arrayListOf<GoalItem>()
            for (enum in entries) {
                val item = GoalItem()
                item.index = enum.ordinal
                // The amount is an Int, so the half-mile entry gets its label written out
                if (enum.ordinal == 1) {
                    item.label = "5.5"
                } else {
                    item.label = enum.amount.toString()
                }
                // Value is the goal aligned with the kilometre list, not the mile amount, so
                // Distance60Mile gets label "60" but value 100.
                item.value = enum.goal
                item.iconRes = enum.iconRes
                item.titleRes = enum.titleRes
                items.add(item)
            }
            return items
        }
    }
}
