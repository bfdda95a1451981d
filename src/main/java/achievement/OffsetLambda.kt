/*
 * Computes an x-only offset from the current float state minus a fixed shift, and y is always 0.
 */
package achievement

import c4.Density
import c4.IntOffset
import l1.MutableFloatState

internal class OffsetLambda(
    private val shift: Float,
    private val floatState: MutableFloatState
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {
        val width = floatState.floatValue
        // Both floats are truncated toward zero before subtracting. For example, width 120.7 and
        // shift 30.9 give x = 120 - 30 = 90.
        return IntOffset(
            x = width.toInt() - shift.toInt(),
            y = 0,
        )
    }
}
