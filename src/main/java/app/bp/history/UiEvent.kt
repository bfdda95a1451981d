package app.bp.history

import app.base.ActionEvent

sealed class UiEvent : ActionEvent {
    data object Dismissed : UiEvent()
}
