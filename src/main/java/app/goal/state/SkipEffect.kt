/*
 * A single one-shot ActionEvent effect that asks to skip the flow.
 */
package app.goal.state

import base.ActionEvent

sealed class SkipEffect : ActionEvent {
    data object Skip : SkipEffect()
}
