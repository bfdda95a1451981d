/*
 * Size-change callback that keeps only the width of each measured size, storing it in itemWidth
 * and ignoring height.
 */
package app.layout

import androidx.compose.ui.unit.IntSize

class OffsetXCallback(
    private val itemWidth: androidx.compose.runtime.MutableState<Int?>
) : (IntSize) -> Unit {
    fun updateItemWidth(size: IntSize) {
        itemWidth.value = size.width
    }

    override fun invoke(p1: IntSize) = updateItemWidth(p1)
}
