/*
 * Keeps the feedback screen's state and turns UI events into new states through transition, each
 * new state being a copy of the current FeedbackScreenState with one field replaced. Text events
 * replace the text, item events toggle selection, photo events remove a file and addFile appends
 * one. The initial state comes from restoreState given a default FeedbackScreenState.
 */
package app.control

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import base.AppViewModel
import java.io.File
import app.customization.FeedbackEvent
import app.customization.FeedbackScreenState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CustomizationViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AppViewModel<FeedbackScreenState, Nothing>(application, savedStateHandle) {

    init {
        viewModelScope.launch(Dispatchers.IO) {
            val value = state.value as FeedbackScreenState
        }
    }

    override fun initialState(): FeedbackScreenState {
        return restoreState(FeedbackScreenState())
    }

    fun onEvent(event: FeedbackEvent) {
        // This snapshot is the base for the new item and photo lists, which are built before
        // transition runs, so they derive from this value rather than from the state passed into
        // the lambda.
        val currentState = state.value as FeedbackScreenState

        when (event) {
            is FeedbackEvent.TextEvent -> {
                transition { state -> withSelection(event, state) }
            }
            is FeedbackEvent.SelectedItemEvent -> {
                val updatedItems = currentState.items.map {
                    // Every item whose eventName matches the event's item flips isSelected, so a
                    // selected item becomes unselected and the reverse; all other items are kept
                    // unchanged.
                    if (it.eventName == event.item.eventName) it.copy(isSelected = !it.isSelected)
                    else it
                }
                transition { state -> withItems(updatedItems, state) }
            }
            is FeedbackEvent.PhotoEvent -> {
                val updatedFiles = currentState.photos.toMutableList()
                // Drops only the first equal file, and leaves the list as it was when the file is
                // not present.
                updatedFiles.remove(event.file)
                transition { state -> withFileList(updatedFiles, state) }
            }
            else -> {
                // Ignore other events silently
            }
        }
    }

    fun addFile(file: File) {
        val currentState = state.value as FeedbackScreenState
        val newFiles = currentState.photos.toMutableList()
        // Appends without checking for duplicates, so adding the same file twice keeps both
        // entries.
        newFiles.add(file)
        transition { state -> withFiles(newFiles, state) }
    }

    private fun withSelection(
        event: FeedbackEvent.TextEvent,
        state: FeedbackScreenState
    ): FeedbackScreenState = state.copy(text = event.text)

    private fun withItems(items: List<SelectedItem>, state: FeedbackScreenState): FeedbackScreenState {
        return state.copy(items = items)
    }

    private fun withFileList(files: List<File>, state: FeedbackScreenState): FeedbackScreenState {
        return state.copy(photos = files)
    }

    private fun withFiles(files: List<File>, state: FeedbackScreenState): FeedbackScreenState {
        return state.copy(photos = files)
    }
}
