/*
 * Two click callbacks, each forwarding a fixed event to onEvent. The outer one sends PrimaryClick
 * and the nested Secondary sends EventS, which is not the SecondaryClick sent by
 * SecondaryClickHandler.
 */
package app.home

import app.main.ViewEvent

internal class ClickHandler(
    private val onEvent: (ViewEvent) -> Unit
) : () -> Unit {
    override fun invoke() {
        onEvent(ViewEvent.PrimaryClick)
    }

    internal class Secondary(
        private val onEvent: (ViewEvent) -> Unit
    ) : Function0<Unit> {
        override fun invoke() {
            onEvent.invoke(ViewEvent.EventS)
        }
    }
}
