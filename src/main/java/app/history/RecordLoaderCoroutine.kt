/*
 * Derives a Stage from a record's systolic and diastolic readings, fetches the advice for that
 * stage, and passes the result to setListState with the given state.
 */
package app.history

import android.content.Context
import androidx.compose.runtime.MutableState
import app.bp.history.AdviceRepository
import app.pages.BpRecord
import app.pages.Stage

internal fun loadRecord(record: BpRecord, context: Context, listState: MutableState<List<Any>?>) {
    val stage = Stage.fromReading(record.systolic, record.diastolic)
    val advices = AdviceRepository.getBpAdvice(context, stage)
    setListState(listState, advices)
}
