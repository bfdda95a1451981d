/*
 * Turns a save-event handler into a no-argument action that always passes the save event.
 */
package heartrate.ui

import heartrate.RecordEvent

/**
 * Sends [RecordEvent.Save] to [block].
 */
private class ActionWrapperBlock(
    private val block: Function1<RecordEvent.Save, Unit>
) : () -> Unit {
    override fun invoke() {
        block(RecordEvent.Save)
    }
}
