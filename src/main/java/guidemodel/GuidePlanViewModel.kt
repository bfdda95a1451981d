package guidemodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.attrs.StringDecoder
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The plan guide: pages forward and back, the answers of pages 5 and 6, and its way out. */
class GuidePlanViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    AndroidViewModel(application) {

    private val state = MutableStateFlow(
        GuidePlanState(showLanguageGuide = savedStateHandle.get<Boolean>(StringDecoder.decode("", "")) ?: false)
    )
    val uiState: StateFlow<GuidePlanState> = state

    private val effectChannel = Channel<GuidePlanEffect>(Channel.BUFFERED)
    val effects: Flow<GuidePlanEffect> = effectChannel.receiveAsFlow()

    fun onEvent(event: GuidePlanEvent) {
        val current = state.value
        when (event) {
            is GuidePlanEvent.Close -> sendEffect(GuidePlanEffect.Finish)
            is GuidePlanEvent.PreviousPage -> {
                if (current.currentPage == 0) {
                    sendEffect(GuidePlanEffect.Finish)
                } else {
                    state.update { it.copy(currentPage = it.currentPage - 1, isTransitioning = true) }
                }
            }
            is GuidePlanEvent.NextPage -> {
                if (!current.canGoNext || current.isTransitioning) return
                if (current.currentPage == GuidePlanState.PAGE_COUNT - 1) {
                    sendEffect(GuidePlanEffect.ShowPaywall)
                } else {
                    state.update { it.copy(currentPage = it.currentPage + 1, isTransitioning = true) }
                }
            }
            is GuidePlanEvent.SelectOption -> state.update {
                when (it.currentPage) {
                    5 -> it.copy(fifthPageSelection = event.index)
                    6 -> it.copy(sixthPageSelection = event.index)
                    else -> it
                }
            }
            is GuidePlanEvent.TransitionEnd -> state.update { it.copy(isTransitioning = false) }
        }
    }

    private fun sendEffect(effect: GuidePlanEffect) {
        viewModelScope.launch { effectChannel.send(effect) }
    }
}
