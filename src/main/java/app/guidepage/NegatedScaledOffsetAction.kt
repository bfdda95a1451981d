/*
 * Sets offsetState to the negated product of dialOffset and scale. For example, dialOffset 20 and
 * scale 0.5 store -10.
 */
package app.guidepage

import androidx.compose.runtime.MutableState

internal class NegatedScaledOffsetAction(
    private val dialOffset: MutableState<Float>,
    private val offsetState: MutableState<Float>
) : Function1<Float, Unit> {
    override fun invoke(scale: Float) {
        offsetState.value = -dialOffset.value * scale
    }
}
