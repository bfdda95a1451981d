/*
 * A click callback with no arguments that sends BpRecordAction.Close to the given handler.
 */
package app.history

import app.bp.history.BpRecordAction

class ClickAction (
    private val onAction: (BpRecordAction) -> Unit
) : () -> Unit {
    override fun invoke() = emitClick()

    private fun emitClick() {
        onAction(BpRecordAction.Close)
    }
}
