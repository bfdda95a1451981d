/*
 * Wraps each Int it receives in GuideEvent.SaveHeightUnit and passes it straight to onEvent.
 */
package app.guidepage

import app.guide2.GuideEvent

internal class IntValueForwarder(
    private val onEvent: (GuideEvent) -> Unit
) : Function1<Int, Unit> {
    override fun invoke(value: Int) {
        onEvent(GuideEvent.SaveHeightUnit(value))
    }
}
