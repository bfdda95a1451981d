/*
 * Drives a paged picker. At construction it builds one image id per entry of
 * ReminderSizes.sizes(). It also sets both the current and the initial selection to
 * DayIndexProvider's index. Page changes then move only selectedIndex, so initSelectedIndex keeps
 * the starting value.
 */
package app.control

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import base.AppViewModel
import app.provider.DayIndexProvider
import app.theme.ReminderSizes
import app.steps.ResourceTable

class FeedbackStarViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    AppViewModel<ThemeChangeState, Nothing>(application, savedStateHandle) {
    init {
        // Only the position is used, so sizes() fixes just the count; three sizes give ids for
        // indices 0, 1 and 2.
        val emoList = ReminderSizes.sizes().mapIndexed { index, _ ->
            ResourceTable.getTertiaryAltValue(index)
        }
        val selectedIndex = DayIndexProvider.currentIndex()
        
        setState {
            it.copy(
                imageIds = emoList,
                selectedIndex = selectedIndex,
                initSelectedIndex = selectedIndex
            )
        }
    }
    
    override fun initialState(): ThemeChangeState {
        return restoreState(ThemeChangeState())
    }

    fun onEvent(event: PageEvent) {
        // Only PageChanged updates state; any other PageEvent is ignored.
        when (event) {
            is PageEvent.PageChanged -> {
                setState { 
                    it.copy(selectedIndex = event.index)
                }
            }
            else -> {}
        }
    }
}
