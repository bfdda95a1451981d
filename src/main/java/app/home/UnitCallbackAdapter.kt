/*
 * Turns a one-argument event callback into a no-argument function that always passes
 * ViewEvent.EventT.
 */
package app.home

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import app.main.ViewEvent

class UnitCallbackAdapter(
    private val callback: Function1<ViewEvent.EventT, Unit>,
) : Function0<Unit> {
    override operator fun invoke() {
        runCallback()
    }

    private fun runCallback() {
        this.callback(ViewEvent.EventT)
    }
}
