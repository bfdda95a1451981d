/*
 * View model for editing one blood-pressure reading. It holds a BpAddRecordState and seeds it once
 * in the background from the latest stored record. After that it applies user events as copy-based
 * updates through setState. Each handler is a pure extension on the state that replaces one field
 * of bpRecord, the whole record or the status list.
 */
package app.bp.history

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.attrs.StringDecoder
import app.pages.BpRecord
import app.util.CacheUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import base.AppViewModel
import stepcounter.steptracker.pedometer.calorie.bp.db.StepDayDao

class RecordHistoryViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    AppViewModel<BpAddRecordState, Nothing>(application, savedStateHandle) {

    override fun initialState(): BpAddRecordState {
        return restoreState(BpAddRecordState())
    }

    fun onEvent(event: BpAddEvent) {
        val currentState = uiState.value
        when (event) {
            is BpAddEvent.ChangeStatus -> {
                // Flips selected only on the item whose index matches the event, and keeps every
                // other item as is.
                val list = currentState.statusList.map {
                    if (it.index == event.status.index) {
                        it.copy(selected = !it.selected)
                    } else {
                        it
                    }
                }
                setState {
                    withRecords(list = list)
                }
            }

            is BpAddEvent.TimeChanged -> setState { updateGoal(event) }
            is BpAddEvent.SystolicChanged -> setState { updateSteps(event) }
            is BpAddEvent.DiastolicChanged -> setState { updateCalories(event) }
            is BpAddEvent.PulseChanged -> setState { updateDistance(event) }
            is BpAddEvent.ShowCompletedAnim -> setState { updateSelectedRecord(event) }
            else -> Unit
        }
    }

    init {
        // Runs on the IO dispatcher because it queries the DAO, so its result reaches the state
        // through setState after construction.
        viewModelScope.launch(Dispatchers.IO) {

            // Falls back to the current time when the saved-state handle holds no Long under the
            // decoded key.
            val time = savedStateHandle.get<Long>(StringDecoder.decode("", ""))
                ?: System.currentTimeMillis()
            val record = StepDayDao.latestRecord()
            // The defaults of 100/75/70 apply only when the restored state has no record yet.
            val bpRecord: BpRecord = when (val bpRecord = uiState.value.bpRecord) {
                null -> BpRecord(systolic = 100, diastolic = 75, pulse = 70)
                else -> bpRecord
            }
            // The stored record wins field by field. With neither a stored nor a restored record,
            // the reading becomes 100 systolic, 75 diastolic and 70 pulse.
            val systolic = record?.systolic ?: bpRecord.systolic
            val diastolic = record?.diastolic ?: bpRecord.diastolic
            val pulse = record?.pulse ?: bpRecord.pulse

            setState {
                // originalTime is cut to the minute, while the record keeps the full millisecond
                // time.
                copy(
                    originalTime = CacheUtils.truncateToMinute(time),
                    bpRecord = bpRecord.copy(
                        time = time,
                        systolic = systolic,
                        diastolic = diastolic,
                        pulse = pulse
                    )
                )
            }
        }
    }

    /**
     * Like the three helpers below, this leaves bpRecord null while it is still null, so an edit
     * made before the init block has set a record is dropped.
     */
    private fun BpAddRecordState.updateGoal(event: BpAddEvent.TimeChanged): BpAddRecordState {
        return copy(
            bpRecord = bpRecord?.copy(time = event.value)
        )
    }

    private fun BpAddRecordState.updateSteps(event: BpAddEvent.SystolicChanged): BpAddRecordState {
        return copy(
            bpRecord = bpRecord?.copy(systolic = event.value)
        )
    }

    private fun BpAddRecordState.updateCalories(event: BpAddEvent.DiastolicChanged): BpAddRecordState {
        return copy(
            bpRecord = bpRecord?.copy(diastolic = event.value)
        )
    }

    private fun BpAddRecordState.updateDistance(event: BpAddEvent.PulseChanged): BpAddRecordState {
        return copy(
            bpRecord = bpRecord?.copy(pulse = event.value)
        )
    }

    /**
     * Replaces the whole record with the one carried by the event and raises the completion flag.
     */
    private fun BpAddRecordState.updateSelectedRecord(event: BpAddEvent.ShowCompletedAnim): BpAddRecordState {
        return copy(
            bpRecord = event.bpRecord,
            showCompletedAnim = true
        )
    }

    private fun BpAddRecordState.withRecords(list: List<BpStatusItem>): BpAddRecordState {
        return copy(statusList = list)
    }

}
