/*
 * Turns a ViewEvent callback into a no-argument function that sends ViewEvent.Clicked.
 */
package app.home

import app.main.ViewEvent

class ClickEventAdapter(private val onClick: (ViewEvent) -> Unit) : () -> Unit {
    fun emit() { onClick(ViewEvent.Clicked) }

    override fun invoke() = emit()
}
