package app.weather

import android.content.Context
import app.attrs.ResourceIds
import app.settings2.SplashStore
import app.state.PinRowsState
import kotlinx.coroutines.flow.first
import stepcounter.steptracker.pedometer.calorie.hr.db.StepDataRepository

/** Alternates between two labels, saves the next index and then loads the first stored record. */
private suspend fun LabelPickerCoroutine(
    ctx: Context,
    label: PinRowsState,
    pinRows: PinRowsState
) {
    val texts = listOf(ResourceIds.historyLabelPrimary, ResourceIds.historyLabelSecondary)
    // Modulo 2 keeps the index on the two labels.
    val idx = SplashStore.getInstance().lastHrHistoryTextIndex2.first() % 2
    label.component2().invoke(ctx.getString(texts[idx]))
    // The next index is saved before the record is loaded, so the label alternates between calls.
    SplashStore.getInstance().lastHrHistoryTextIndex2.emit((idx + 1) % 2)
    pinRows.value = StepDataRepository.getFirstRecord()
}
