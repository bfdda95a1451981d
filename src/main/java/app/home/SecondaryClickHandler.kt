/*
 * Sends ViewEvent.SecondaryClick on each click. Compare ClickHandler.Secondary, which sends
 * EventS.
 */
package app.home

import app.main.ViewEvent

internal class SecondaryClickHandler(
    private val onEvent: (ViewEvent) -> Unit
) : () -> Unit {
    override fun invoke() {
        onEvent(ViewEvent.SecondaryClick)
    }
}
