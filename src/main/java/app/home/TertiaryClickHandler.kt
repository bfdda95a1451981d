/*
 * Forwards ViewEvent.TertiaryClick to onEvent every time it is invoked, with no other work.
 */
package app.home

import app.main.ViewEvent

internal class TertiaryClickHandler(
    private val onEvent: (ViewEvent) -> Unit
) : () -> Unit {
    override fun invoke() {
        onEvent(ViewEvent.TertiaryClick)
    }
}
