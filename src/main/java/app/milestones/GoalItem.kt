/*
 * Mutable holder for one milestone row, filled field by field by buildItems.
 */
package app.milestones

class GoalItem {
    var index: Int = 0
    var label: String = ""
    var value: Int = 0
    var iconRes: Int = 0
    var titleRes: Int = 0
}
