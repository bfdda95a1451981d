package heartrate

import app.base.ActionEvent

sealed class ViewEffect: ActionEvent {
    data object NoneEffect: ViewEffect()
}
