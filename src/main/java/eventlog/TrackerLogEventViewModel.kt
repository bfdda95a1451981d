package eventlog

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import stepcounter.steptracker.pedometer.calorie.ui.logevent.db.LogEventDatabase

class TrackerLogEventViewModel(application: Application) : AndroidViewModel(application) {

    private val state = MutableStateFlow(TrackerLogEventViewState())
    private val effects = Channel<TrackerLogEventEffect>(Channel.BUFFERED)

    init {
        viewModelScope.launch {
            state.value = TrackerLogEventViewState(withContext(Dispatchers.IO) {
                LogEventDatabase.getDatabase(getApplication()).getLogEventDao().getAll()
            })
        }
    }

    fun viewState(): StateFlow<TrackerLogEventViewState> = state

    fun events(): Flow<TrackerLogEventEffect> = effects.receiveAsFlow()

    fun dispatch(intent: TrackerLogEventIntent) {
        when (intent) {
            is TrackerLogEventIntent.Select -> effects.trySend(TrackerLogEventEffect.Share(intent.event.name))
            is TrackerLogEventIntent.Create -> effects.trySend(TrackerLogEventEffect.OpenCreate)
            is TrackerLogEventIntent.Close -> effects.trySend(TrackerLogEventEffect.Close)
        }
    }
}
