/*
 * Manages a SamsungBatteryOptState. On creation it loads KeepAliveDialogParamData saved under a
 * decoded key, and onEvent sets the accepted and tip-visibility flags.
 */
package app.main

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import app.attrs.StringDecoder
import base.AppViewModel

/**
 * Setup interface ViewModel
 */
class SettingsViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    AppViewModel<SamsungBatteryOptState, Nothing>(application, savedStateHandle) {

    init {
        // If nothing is stored under the key, KeepAliveDialogParamData(3, from = "") is used
        // instead.
        val data = StringDecoder.decode("", "").let { savedStateHandle.get<KeepAliveDialogParamData>(it)
                ?: KeepAliveDialogParamData(3, from = "")
        }
        setState { it.copy(pData = data) }
    }

    override fun initialState(): SamsungBatteryOptState {
        return restoreState(SamsungBatteryOptState())
    }

    /**
     * Any event other than the two handled cases leaves the state unchanged.
     */
    fun onEvent(event: RejectTipsEvent) {
        when (event) {
            is RejectTipsEvent.TipsAccepted -> {
                setState { it.copy(doOptions = true) }
            }

            is RejectTipsEvent.RejectTipsStateChanged -> {
                setState { it.copy(showRejectTips = event.visible) }
            }

            else -> Unit
        }
    }
}
