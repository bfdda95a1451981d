package record

import entity.HeartRateRecord

/** The sheet that shows a new measurement: its record, the states it can be tagged with, and whether "save?" is asked. */
data class NewRecordState(
    val record: HeartRateRecord,
    val statusOptions: List<StatusOption>,
    val isSaveDialogVisible: Boolean = false,
) {
    /** A state the record can be tagged with; an [iconRes] of 0 means text only. */
    data class StatusOption(val id: String, val iconRes: Int, val labelRes: Int)
}
