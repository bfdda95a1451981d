/*
 * View model that seeds SelectionParams from saved-state values and consent status, then updates
 * them as SelectionEvent cases arrive. The init block reads a multi-select flag, a limit and a
 * source name, logs a screen event, and reduces those values into state together with autoClose
 * from ConsentManager.canShowAds. onEvent reads the current state once. ToggleEvent then refreshes
 * autoClose and clears readOnly, while SelectedChanged toggles the selected event name and logs
 * only non-empty selections.
 */
package app.control

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import app.attrs.StringDecoder
import base.AppViewModel
import app.core3.AppContext
import app.events.ScreenLogger
import consent.ConsentManager

class ReminderViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AppViewModel<SelectionParams, Nothing>(application, savedStateHandle) {

    override fun initialState(): SelectionParams = restoreState(SelectionParams())

    init {
        // Missing keys fall back to false, 0 and an empty source name.
        val multiSelect = savedStateHandle.get<Boolean>(StringDecoder.decode("", "")) ?: false
        val limit = savedStateHandle.get<Int>(StringDecoder.decode("", "")) ?: 0
        val sourceName = savedStateHandle.get<String>(StringDecoder.decode("", "")) ?: ""
        ScreenLogger.logEvent(getApplication<Application>(), StringDecoder.decode("", ""), sourceName)
        reduce {
            copy(
                multiSelect = multiSelect,
                limit = limit,
                autoClose = ConsentManager.from(AppContext.appContext).canShowAds(AppContext.appContext, true),
                sourceName = sourceName
            )
        }
    }

    fun onEvent(event: SelectionEvent) {
        // Snapshot taken before any reduce, so SelectedChanged compares against the selection as
        // it stood when the event arrived.
        val state = this.state.value
        when (event) {

            is SelectionEvent.ToggleEvent -> {
                // autoClose is re-read on each toggle, so a consent change since init is picked up
                // here.
                val consentManager = ConsentManager.from(AppContext.appContext)
                val autoClose = consentManager.canShowAds(AppContext.appContext,true)
                reduce {
                    copy(
                        autoClose = autoClose,
                        readOnly = false
                    )
                }
            }

            is SelectionEvent.SelectedChanged -> {
                // Selecting the already selected event clears the selection
                val newEventName =
                    if (event.eventName == state.selectEventName) "" else event.eventName

                // Clearing gives an empty name and skips logging; with source "home", picking "a"
                // logs "home_a", and picking "a" again logs nothing and clears it.
                if (newEventName.isNotEmpty()) {
                    ScreenLogger.logEvent(
                        getApplication<Application>(),
                        StringDecoder.decode("", ""),
                        "${state.sourceName}_$newEventName"
                    )
                }

                reduce {
                    copy(
                        selectEventName = newEventName
                    )
                }
            }

            else -> Unit
        }
    }

}
