package app.state2

import app.base.ActionEvent

sealed class ComboEffect: ActionEvent {
    data object NoEffect:ComboEffect()
}
