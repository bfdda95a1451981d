/*
 * Defines the effects sent as action events; NoEffect is its only case.
 */
package app.state2

import base.ActionEvent

sealed class ComboEffect: ActionEvent {
    data object NoEffect:ComboEffect()
}
