/*
 * Holds the date and time being edited for a blood-pressure record, plus the earliest selectable
 * start time. At creation the time comes from saved state, or the current clock, and is set at
 * once. A coroutine then sets startTime separately from the week boundary helpers in
 * DelayConstants. Date-picker and time-picker events each replace only their own part of the
 * stored time, so the two pickers can be used in any order without losing the other's choice.
 */
package app.bp.history

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.attrs.StringDecoder
import base.AppViewModel
import calendar.addDays
import dates.DelayConstants
import kotlinx.coroutines.launch
import java.util.Calendar

class DateFilterViewModel(
    app: Application,
    savedStateHandle: SavedStateHandle,
) : AppViewModel<EditBpRecordDateAndTimeState, EditBpRecordEffect>(app, savedStateHandle) {

    init {
        // If saved state has no Long under this key, editing starts from the current moment.
        val startMillis = savedStateHandle.get<Long>(StringDecoder.decode("", ""))
            ?: System.currentTimeMillis()
        setState {
            withStartMillis(startMillis, this)
        }

        // This runs after the synchronous setState above, so time is already set when startTime
        // arrives; only startTime changes here.
        viewModelScope.launch {
            val now = System.currentTimeMillis()
            // The boundary is endOfWeek applied to the startOfWeek of now, and the minimum
            // selectable time is derived from it.
            val start = DelayConstants.endOfWeek(DelayConstants.startOfWeek(now))
            // Earliest selectable time: 20 days before the computed boundary
            val newStart = start.addDays(-20)
            setState {
                applyStartTime(newStart, this)
            }
        }
    }

    override fun initialState(): EditBpRecordDateAndTimeState {
        return resolveState(EditBpRecordDateAndTimeState())
    }

    fun processEvent(event: BpEditEvent) {
        // A picked date keeps the hour and minute already in state. For example, state 14:30 on
        // one day plus a picked date of another day gives that other day at 14:30. Seconds and
        // milliseconds come from event.time, because only HOUR_OF_DAY and MINUTE are overwritten.
        if (event is BpEditEvent.DateChanged) {
            val hourMinuteCalendar = Calendar.getInstance().apply {
                timeInMillis = state.value.time
            }
            val hour = hourMinuteCalendar.get(Calendar.HOUR_OF_DAY)
            val minute = hourMinuteCalendar.get(Calendar.MINUTE)

            // Keep the current hour and minute on the newly picked date
            val newCalendar = Calendar.getInstance().apply {
                timeInMillis = event.time
                set(Calendar.HOUR_OF_DAY, hour)
                set(Calendar.MINUTE, minute)
            }

            setState {
                withTimeFromCalendar(newCalendar, this)
            }
        } else if (event is BpEditEvent.TimeChanged) {
            // A picked time keeps the current date. The hour and minute are replaced, and seconds
            // and milliseconds stay those of state.value.time.
            val calendar = Calendar.getInstance().apply {
                timeInMillis = state.value.time
                set(Calendar.HOUR_OF_DAY, event.hour)
                set(Calendar.MINUTE, event.minute)
            }

            setState {
                withCalendarTime(calendar, this)
            }
        }
    }

    /**
     * Each helper returns a copy of the current state with one field replaced, leaving the rest
     * untouched.
     */
    private fun withStartMillis(startMillis: Long, cur: EditBpRecordDateAndTimeState): EditBpRecordDateAndTimeState {
        return cur.copy(
            time = startMillis,
        )
    }

    private fun applyStartTime(newStart: Long, cur: EditBpRecordDateAndTimeState): EditBpRecordDateAndTimeState {
        return cur.copy(
            startTime = newStart,
        )
    }

    private fun withTimeFromCalendar(newCalendar: Calendar, cur: EditBpRecordDateAndTimeState): EditBpRecordDateAndTimeState {
        return cur.copy(
            time = newCalendar.timeInMillis,
        )
    }

    private fun withCalendarTime(calendar: Calendar, cur: EditBpRecordDateAndTimeState): EditBpRecordDateAndTimeState {
        return cur.copy(
            time = calendar.timeInMillis,
        )
    }

}
