/*
 * Reads the float state on every call, so callers always get its current value.
 */
package achievement

import l1.MutableFloatState

internal class FloatProvider(
    private val floatState: MutableFloatState
) : () -> Float {
    override operator fun invoke(): Float = floatState.floatValue
}
