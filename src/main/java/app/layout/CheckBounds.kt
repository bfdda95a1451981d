/*
 * Records whether a measured item spills past either side of its container, and decides whether it
 * is visible until visible becomes true. The reversed argument swaps which flag a negative offset
 * or an overrun past containerSize sets. Nothing happens while offset or size is still null, and
 * this code only ever sets overflow flags to true, never clears them.
 */
package app.layout

fun checkBounds(reversed: Boolean, offset: androidx.compose.runtime.MutableState<Float?>, size: androidx.compose.runtime.MutableState<Int?>, startOverflow: androidx.compose.runtime.MutableState<Boolean?>, containerSize: androidx.compose.runtime.MutableIntState, endOverflow: androidx.compose.runtime.MutableState<Boolean?>, visible: androidx.compose.runtime.MutableState<Boolean>, tolerance: androidx.compose.runtime.MutableState<Float>) {
    val currentOffset = offset.value
    val currentSize = size.value

    if (currentOffset != null && currentSize != null) {
        // When reversed, a negative offset sets startOverflow, and offset 90 with size 20 in a
        // 100-wide container sets endOverflow. Otherwise the two flags swap roles.
        if (reversed) {
            if (currentOffset < 0f) startOverflow.value = true
            if (currentOffset + currentSize > containerSize.intValue) endOverflow.value = true
        } else {
            if (currentOffset < 0f) endOverflow.value = true
            if (currentOffset + currentSize > containerSize.intValue) startOverflow.value = true
        }

        // Visible once an overflow was recorded or the item lies within the tolerance band
        if (!visible.value) {
            // Any non-null overflow flag makes the item visible, even one holding false. With no
            // flags set, a tolerance of 8 accepts offsets down to -8 and right edges up to
            // containerSize + 8.
            val isVisible = when {
                endOverflow.value != null -> true
                startOverflow.value != null -> true
                !(currentOffset >= -tolerance.value) -> false
                !(currentOffset + currentSize <= containerSize.intValue + tolerance.value) -> false
                else -> true
            }
            visible.value = isVisible
        }
    }
}
