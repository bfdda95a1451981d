/*
 * Closed set of history effects, of which only RecordSelected carries data: the chosen record.
 */
package app.bp.history

import app.pages.BpRecord

sealed class HistoryEffect {
    data object Dismissed : HistoryEffect()
    data object Refreshing : HistoryEffect()
    data object Reset : HistoryEffect()
    data class RecordSelected(val record: BpRecord) : HistoryEffect()
}
