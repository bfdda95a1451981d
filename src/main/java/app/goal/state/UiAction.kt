/*
 * Two argument-free UI actions, Confirm and Dismiss, typed as ActionEvent.
 */
package app.goal.state

import base.ActionEvent

sealed class UiAction : ActionEvent {
    data object Confirm : UiAction()
    data object Dismiss : UiAction()
}
