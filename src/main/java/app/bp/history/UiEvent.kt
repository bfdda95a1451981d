/*
 * The event type DashboardViewModel pairs with its state; Dismissed carries no data.
 */
package app.bp.history

import base.ActionEvent

sealed class UiEvent : ActionEvent {
    data object Dismissed : UiEvent()
}
