package app.control

import app.base.ActionEvent

sealed class SimpleAction : ActionEvent {
    data object Confirm : SimpleAction()
}
