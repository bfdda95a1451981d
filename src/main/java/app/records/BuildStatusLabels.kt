package app.records

import app.pages.BpRecord

/** The names (string resources) of the status items a reading is tagged with. */
fun buildStatusLabels(record: BpRecord): List<Int> = record.statusLabelIds
