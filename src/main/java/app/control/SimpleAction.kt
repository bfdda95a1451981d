/*
 * Sealed action events with a single data-free Confirm case.
 */
package app.control

import base.ActionEvent

sealed class SimpleAction : ActionEvent {
    data object Confirm : SimpleAction()
}
