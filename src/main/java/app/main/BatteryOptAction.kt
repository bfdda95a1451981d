/*
 * Sealed action type whose only case is the data object Dismissed, delivered as an ActionEvent.
 */
package app.main

import base.ActionEvent

sealed class BatteryOptAction : ActionEvent {
    data object Dismissed : BatteryOptAction()
}
