package app.main

import app.mvi.ActionEvent

sealed class BatteryOptAction : ActionEvent {
    data object Dismissed : BatteryOptAction()
}
