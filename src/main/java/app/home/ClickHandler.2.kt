package app.home

import app.main.ViewEvent

/**
 * Each invocation sends ViewEvent.EventS to onEvent and carries no other data.
 */
internal class ClickHandler(
    private val onEvent: (ViewEvent) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onEvent.invoke(ViewEvent.EventS)
    }
}
