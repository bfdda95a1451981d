/*
 * Size-change callback that stores in offsetState the measured height minus twice space2Dp,
 * converted to whole pixels.
 */
package app.layout

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

class DragOffsetCallback(
    private val density: Density,
    private val offsetState: MutableIntState
) : (IntSize) -> Unit {
    fun updateDragOffset(size: IntSize) {
        // Example: height 300 px, with space2Dp at 8 dp and density 2, gives 32 px, so 268 is
        // stored.
        offsetState.intValue = size.height - with(density) { (StepMonthChartUtils.space2Dp * 2).toPx() }.roundToInt()
    }

    override fun invoke(p1: IntSize) = updateDragOffset(p1)
}
