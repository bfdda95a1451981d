/*
 * Wraps a ViewEvent callback as a no-argument function that sends ViewEvent.EventU each time it is
 * invoked.
 */
package app.home

import app.main.ViewEvent

class ActionRunner(private val action: (ViewEvent) -> Unit) : () -> Unit {
    fun runAction() {
        action(ViewEvent.EventU)
    }

    override fun invoke() {
        runAction()
    }
}
