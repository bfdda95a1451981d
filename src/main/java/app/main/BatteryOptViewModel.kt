/*
 * Keeps a RequireProtectAndAutoStartState and changes it only through updateState, where each call
 * hands a reducer that returns state.copy with a few fields changed. At construction the dialog
 * parameters are read from the SavedStateHandle and stored in pData. After that, handleEvent maps
 * each PermissionUiEvent to one private apply function. The apply functions only set flags or copy
 * values carried by the event, and none of them reads state from anywhere else.
 */
package app.main

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import app.attrs.StringDecoder
import base.AppViewModel

class BatteryOptViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AppViewModel<RequireProtectAndAutoStartState, BatteryOptAction>(
    application = application,
    savedStateHandle = savedStateHandle
) {
    init {
        // The key comes from StringDecoder.a. If the handle holds nothing under it,
        // KeepAliveDialogParamData(0, "") is used, so pData is never null.
        val dialogParam = savedStateHandle.get<KeepAliveDialogParamData>(StringDecoder.a("", "")) ?: KeepAliveDialogParamData(0, "")
        updateState { applyLoadPData(dialogParam, it) }
    }

    /**
     * A fresh default state is passed through restoreState, and pData is then overwritten by the
     * init block.
     */
    override fun initialState(): RequireProtectAndAutoStartState {
        return restoreState(RequireProtectAndAutoStartState())
    }

    /**
     * Each listed event type produces exactly one updateState call. Any event type not listed
     * falls into the else branch and leaves the state unchanged.
     */
    fun handleEvent(event: PermissionUiEvent) {
        val state = state.value
        when (event) {
            is PermissionUiEvent.Dismissed -> updateState { applyHidePanel(it) }
            is PermissionUiEvent.Confirmed -> updateState { applyStartOptions(it) }
            is PermissionUiEvent.PermissionUiStatusChanged -> updateState { old -> applyUpdatePermissionFlag(event, old) }
            is PermissionUiEvent.ShowExplainWhyChanged -> updateState { old -> applyUpdateShowTips(event, old) }
            is PermissionUiEvent.ShouldWaitStartAnimationChanged -> updateState { old -> applyUpdateAnimationFlag(event, old) }
            is PermissionUiEvent.Opened -> updateState { applyShowOptionsPage(it) }
            is PermissionUiEvent.Retried -> updateState { applyHideOptionsPage(it) }
            is PermissionUiEvent.Cancelled -> updateState { applyFinishAndClose(it) }
            is PermissionUiEvent.DontAutoDismissChanged -> updateState { old -> applyPendingClose(event, old) }
            is PermissionUiEvent.Skipped -> updateState { applyShowLoading(it) }
            else -> Unit
        }
    }



    private fun applyLoadPData(param: KeepAliveDialogParamData, state: RequireProtectAndAutoStartState): RequireProtectAndAutoStartState = state.copy(pData = param)

    /**
     * Sets mRow2Clicked together with startProtectPanelAnim, whereas Opened sets mRow2Clicked on
     * its own.
     */
    private fun applyHidePanel(state: RequireProtectAndAutoStartState): RequireProtectAndAutoStartState = state.copy(mRow2Clicked = true, startProtectPanelAnim = true)

    /**
     * Sets mRow1Clicked and startAutoPanelAnim together, whereas Retried sets only
     * startAutoPanelAnim.
     */
    private fun applyStartOptions(state: RequireProtectAndAutoStartState): RequireProtectAndAutoStartState = state.copy(mRow1Clicked = true, startAutoPanelAnim = true)

    private fun applyUpdatePermissionFlag(event: PermissionUiEvent, state: RequireProtectAndAutoStartState): RequireProtectAndAutoStartState {
        // The cast holds because handleEvent calls this only from the PermissionUiStatusChanged
        // branch. Passing any other event type would throw ClassCastException, and the same
        // applies to the other event-taking apply functions.
        val uiEvent = event as PermissionUiEvent.PermissionUiStatusChanged
        return state.copy(
            isDefaultProtectPermission = uiEvent.isDefaultProtectPermission,
            supportProtectedAppPermission = uiEvent.supportProtectedAppPermission,
            supportAutoStartPermission = uiEvent.supportAutoStartPermission,
            containerClickInited = uiEvent.containerClickInited
        )
    }

    private fun applyUpdateShowTips(event: PermissionUiEvent, state: RequireProtectAndAutoStartState): RequireProtectAndAutoStartState {
        val uiEvent = event as PermissionUiEvent.ShowExplainWhyChanged
        return state.copy(showExplainWhy = uiEvent.showExplainWhy)
    }

    private fun applyUpdateAnimationFlag(event: PermissionUiEvent, state: RequireProtectAndAutoStartState): RequireProtectAndAutoStartState {
        val uiEvent = event as PermissionUiEvent.ShouldWaitStartAnimationChanged
        return state.copy(shouldWaitStartAnimation = uiEvent.shouldWaitStartAnimation)
    }

    private fun applyShowOptionsPage(state: RequireProtectAndAutoStartState): RequireProtectAndAutoStartState = state.copy(mRow2Clicked = true)

    private fun applyHideOptionsPage(state: RequireProtectAndAutoStartState): RequireProtectAndAutoStartState = state.copy(startAutoPanelAnim = true)

    /**
     * isDone is only ever set to true here and is never cleared by this view model.
     */
    private fun applyFinishAndClose(state: RequireProtectAndAutoStartState): RequireProtectAndAutoStartState = state.copy(isDone = true)

    private fun applyPendingClose(event: PermissionUiEvent, state: RequireProtectAndAutoStartState): RequireProtectAndAutoStartState {
        val uiEvent = event as PermissionUiEvent.DontAutoDismissChanged
        return state.copy(dontAutoDismiss = uiEvent.dontAutoDismiss)
    }

    /**
     * Only Skipped sets doOptions.
     */
    private fun applyShowLoading(state: RequireProtectAndAutoStartState): RequireProtectAndAutoStartState = state.copy(doOptions = true)
}
