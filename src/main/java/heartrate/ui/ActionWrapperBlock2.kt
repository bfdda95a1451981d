/*
 * Turns a reload-event handler into a no-argument action; each call passes the same reload event.
 */
package heartrate.ui

import heartrate.RecordEvent

/**
 * Sends [RecordEvent.Reload] to [block].
 */
private class ActionWrapperBlock2(
    private val block: Function1<RecordEvent.Reload, Unit>
) : () -> Unit {
    override fun invoke() {
        block(RecordEvent.Reload)
    }
}
