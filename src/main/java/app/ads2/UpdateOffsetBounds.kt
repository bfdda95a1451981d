/*
 * Runs only when offset and size are both non-null. The reverse parameter decides which flag each
 * overflow side raises, and this function only ever sets the flags to true.
 */
package app.ads2

import l1.u1_2
import l1.x1_2

// Flags which edge the item overflows and whether it fits completely inside the container.
fun UpdateOffsetBounds(
    reverse: Boolean,
    offset: x1_2<Float?>,
    size: x1_2<Int?>,
    startOverflow: x1_2<Boolean>,
    containerSize: u1_2,
    endOverflow: x1_2<Boolean>,
    active: x1_2<Boolean>,
) {
    val currentOffset = readFloat(offset)
    val currentSize = readInteger(size)
    if (currentOffset != null && currentSize != null) {
        // For example, an offset of -5 sets startOverflow when reversed and endOverflow otherwise.
        if (reverse) {
            if (currentOffset < 0.0f) {
                setEnabled(startOverflow, true)
            }
            if (currentOffset + currentSize > readCount(containerSize)) {
                setExpanded(endOverflow, true)
            }
        } else {
            if (currentOffset < 0.0f) {
                setExpanded(endOverflow, true)
            }
            if (currentOffset + currentSize > readCount(containerSize)) {
                setEnabled(startOverflow, true)
            }
        }
        // With offset 10, size 20 and container 100, the end is 30, which is <= 100, so active
        // becomes true.
        val fullyVisible = currentOffset >= 0.0f && currentOffset + currentSize <= readCount(containerSize)
        setActive(active, fullyVisible)
    }
}
