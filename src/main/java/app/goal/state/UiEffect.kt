/*
 * Declares two one-off effects, Dismiss and Refresh, as singleton ActionEvent objects.
 */
package app.goal.state

import base.ActionEvent

sealed class UiEffect : ActionEvent {
    data object Dismiss : UiEffect()
    data object Refresh : UiEffect()
}
