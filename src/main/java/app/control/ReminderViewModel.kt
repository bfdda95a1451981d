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
        val multiSelect = savedStateHandle.get<Boolean>("0.assess".decode) ?: false
        val limit = savedStateHandle.get<Int>("0.story".decode) ?: 0
        val sourceName = savedStateHandle.get<String>("0.step".decode) ?: ""
        ScreenLogger.logEvent(getApplication<Application>(), "0.haunt".decode, sourceName)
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
        val state = this.state.value
        when (event) {

            is SelectionEvent.ToggleEvent -> {
                val consentManager = ConsentManager.from(AppContext.appContext)
                val autoClose = consentManager.canShowAds(AppContext.appContext,true)
                reduce {
                    copy(
                        autoClose = autoClose,
                        readOnly = false
                    )
                }
            }

            is SelectionEvent.SelectedChangedEvent -> {
                // Selecting the already selected event clears the selection
                val newEventName =
                    if (event.eventName == state.selectEventName) "" else event.eventName

                if (newEventName.isNotEmpty()) {
                    ScreenLogger.logEvent(
                        getApplication<Application>(),
                        "0.assess".decode,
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
