package app.bp.history

import stepcounter.steptracker.pedometer.calorie.R

/** The status items a reading can be tagged with, none chosen; they show text only (emoji 0). */
fun defaultStatusList(): List<BpStatusItem> = listOf(
    BpStatusItem(0, 0, R.string.bp_status_item_1, false, "bp_status_item_1", "bp_status_item_1"),
    BpStatusItem(1, 0, R.string.bp_status_item_2, false, "bp_status_item_2", "bp_status_item_2"),
    BpStatusItem(2, 0, R.string.bp_status_item_3, false, "bp_status_item_3", "bp_status_item_3"),
    BpStatusItem(3, 0, R.string.bp_status_item_4, false, "bp_status_item_4", "bp_status_item_4"),
    BpStatusItem(4, 0, R.string.bp_status_item_5, false, "bp_status_item_5", "bp_status_item_5"),
    BpStatusItem(5, 0, R.string.bp_status_item_6, false, "bp_status_item_6", "bp_status_item_6"),
)
