package app.control

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import app.base.AppViewModel
import app.day.DayIndexProvider
import app.reminder.ReminderSizes
import app.steps.ResourceTable

class FeedbackStarViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    AppViewModel<ThemeChangeState>(application, savedStateHandle) {
    init {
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
    
    override fun createInitialState(): ThemeChangeState {
        return restoreState(ThemeChangeState())
    }

    fun onEvent(event: PageEvent) {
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
