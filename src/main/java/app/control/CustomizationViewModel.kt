package app.control

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import base.AppViewModel
import java.io.File
import mo.Dispatchers
import mo.launch

class CustomizationViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AppViewModel<Logger, Nothing>(application, savedStateHandle) {

    init {
        viewModelScope.launch(Dispatchers.b()) {
            val value = state.value as Logger
        }
    }

    override fun initialState(): Logger {
        return restoreState(Logger())
    }

    fun onEvent(event: CustomizationEvent) {
        val currentState = state.value as Logger

        when (event) {
            is CustomizationEvent.SelectionChanged -> {
                transition { state -> withSelection(event, state) }
            }
            is CustomizationEvent.ItemToggled -> {
                val updatedItems = currentState.items.map {
                    if (it.eventName == event.item.eventName) it.copy(isSelected = !it.isSelected)
                    else it
                }
                transition { state -> withItems(updatedItems, state) }
            }
            is CustomizationEvent.ItemRemoved -> {
                val updatedFiles = currentState.files.toMutableList()
                updatedFiles.remove(event.file)
                transition { state -> withFileList(updatedFiles, state) }
            }
            else -> {
                // Ignore other events silently
            }
        }
    }

    fun addFile(file: File) {
        val currentState = state.value as Logger
        val newFiles = currentState.files.toMutableList()
        newFiles.add(file)
        transition { state -> withFiles(newFiles, state) }
    }

    private fun withSelection(
        event: CustomizationEvent.SelectionChanged,
        state: Logger
    ): Logger = state.copy(selection = event.selection)

    private fun withItems(items: List<EventItem>, state: Logger): Logger {
        return state.copy(items = items)
    }

    private fun withFileList(files: List<File>, state: Logger): Logger {
        return state.copy(files = files)
    }

    private fun withFiles(files: List<File>, state: Logger): Logger {
        return state.copy(files = files)
    }
}
