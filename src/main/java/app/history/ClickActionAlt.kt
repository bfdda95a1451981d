/*
 * A click callback with no arguments that sends BpRecordAction.Share to the given handler.
 */
package app.history

import app.bp.history.BpRecordAction

class ClickActionAlt(
    private val onAction: (BpRecordAction) -> Unit
) : () -> Unit {
    override fun invoke() = emitClick()

    private fun emitClick() {
        onAction(BpRecordAction.Share)
    }
}
