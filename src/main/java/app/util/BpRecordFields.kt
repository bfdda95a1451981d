package app.util

import app.pages.BpRecord
import org.json.JSONArray

/** A reading's time to the minute (seconds and milliseconds dropped), as the time picker sets it. */
fun normalizeTime(time: Long): Long = time - time % 60_000L

/** The chosen status items' tags kept on the reading, as the JSON array BpRecord.statusLabelIds reads. */
fun setOptionIds(record: BpRecord, ids: List<String>) {
    record.setListJson(JSONArray(ids).toString())
}
