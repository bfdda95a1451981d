package sleeptracker

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import data.SleepRecordEntity
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import stepcounter.steptracker.pedometer.calorie.ui.sleep.db.SleepDataSource
import util.SleepTimeUtils

/** Bedtime and wake time of the night being logged, in minutes of the day. */
data class SleepTrackerState(private val bed: Int = 23 * 60, private val wake: Int = 7 * 60) {
    fun bedTime(): Int = bed
    fun wakeTime(): Int = wake
    fun duration(): Int = SleepTimeUtils.durationMinutes(bed, wake)
}

class SleepTrackerViewModel(application: Application) : AndroidViewModel(application) {

    private val state = MutableStateFlow(SleepTrackerState())
    private val effects = Channel<SleepTrackerEffect>(Channel.BUFFERED)

    init {
        SleepDataSource.init(application)
    }

    fun uiState(): StateFlow<SleepTrackerState> = state

    fun effects(): Flow<SleepTrackerEffect> = effects.receiveAsFlow()

    fun onEvent(event: SleepTrackerEvent) {
        when (event) {
            is SleepTrackerEvent.BedTimeChanged -> state.update { it.copy(bed = event.bedTime) }
            is SleepTrackerEvent.WakeTimeChanged -> state.update { it.copy(wake = event.wakeTime) }
            is SleepTrackerEvent.EditBedTime ->
                effects.trySend(SleepTrackerEffect.ShowBedTimePicker(state.value.bedTime()))
            is SleepTrackerEvent.EditWakeTime ->
                effects.trySend(SleepTrackerEffect.ShowWakeTimePicker(state.value.wakeTime()))
            is SleepTrackerEvent.Close -> effects.trySend(SleepTrackerEffect.Close)
            is SleepTrackerEvent.Save -> viewModelScope.launch {
                val night = state.value
                val minutes = night.duration()
                SleepDataSource.insertRecord(
                    SleepRecordEntity(
                        bedTime = night.bedTime(),
                        wakeTime = night.wakeTime(),
                        duration = minutes,
                        recordTime = System.currentTimeMillis(),
                        sleepStages = SleepRecordEntity.serializeSleepStages(minutes),
                    )
                )
                effects.send(SleepTrackerEffect.SaveSleep(minutes))
            }
        }
    }
}
