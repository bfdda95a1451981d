/*
 * Offset provider that shifts horizontally by the negated state value, truncated toward zero. For
 * example, 12.7 gives x = -12, and y stays 0.
 */
package app.layout

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

class NegativeOffsetCallback(
    private val offsetState: androidx.compose.runtime.MutableState<Float>
) : (Density) -> IntOffset {
    fun negativeOffset(density: Density): IntOffset {
        return IntOffset(-offsetState.value.toInt(), 0)
    }

    override fun invoke(p1: Density): IntOffset = negativeOffset(p1)
}
