/*
 * Offset provider that moves horizontally by the state value truncated toward zero, so 12.7 gives
 * x = 12; y is always 0.
 */
package app.layout

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

class PositiveOffsetCallback(
    private val offsetState: androidx.compose.runtime.MutableState<Float>
) : (Density) -> IntOffset {
    fun positiveOffset(density: Density): IntOffset {
        return IntOffset(offsetState.value.toInt(), 0)
    }

    override fun invoke(p1: Density): IntOffset = positiveOffset(p1)
}
