package app.home

import app.main.ViewEvent

internal class ClickHandler(
    private val onEvent: (ViewEvent) -> Unit
) : () -> Unit {
    /**
     * Only forwards the event; unlike the home start handler, nothing is logged.
     */
    override fun invoke() {
        onEvent(ViewEvent.PrimaryClick)
    }
}
