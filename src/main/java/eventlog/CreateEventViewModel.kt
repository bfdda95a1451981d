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
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logevents.LogEventEntity
import stepcounter.steptracker.pedometer.calorie.ui.logevent.db.LogEventDatabase

class CreateEventViewModel(application: Application) : AndroidViewModel(application) {

    private val state = MutableStateFlow(CreateEventViewState())
    private val effects = Channel<CreateEventEffect>(Channel.BUFFERED)

    fun viewState(): StateFlow<CreateEventViewState> = state

    fun events(): Flow<CreateEventEffect> = effects.receiveAsFlow()

    fun dispatch(intent: CreateEventIntent) {
        when (intent) {
            is CreateEventIntent.NameChanged -> state.update { it.copy(name = intent.name) }
            is CreateEventIntent.NoteChanged -> state.update { it.copy(note = intent.note) }
            is CreateEventIntent.Close -> effects.trySend(CreateEventEffect.Close)
            is CreateEventIntent.Save -> {
                val event = state.value
                // An event without a name is not saved.
                if (!event.canSave) return
                viewModelScope.launch {
                    val name = event.name.trim()
                    val note = event.note.trim()
                    withContext(Dispatchers.IO) {
                        LogEventDatabase.getDatabase(getApplication()).getLogEventDao().insert(
                            LogEventEntity(name = name, note = note.ifEmpty { null }, createTime = System.currentTimeMillis())
                        )
                    }
                    effects.send(CreateEventEffect.Navigate(name, note))
                }
            }
        }
    }
}
