/*
 * Layout callback that records the item's width on every call. It records the item's x position,
 * read through u_2.e, only while neither overflow flag has been set.
 */
package app.layout

import androidx.compose.ui.layout.LayoutCoordinates
import d3.u_2

class OffsetUpdateCallback(
    private val itemWidth: androidx.compose.runtime.MutableState<Int?>,
    private val startOverflow: androidx.compose.runtime.MutableState<Boolean?>,
    private val endOverflow: androidx.compose.runtime.MutableState<Boolean?>,
    private val offset: androidx.compose.runtime.MutableState<Float?>
) : (LayoutCoordinates) -> Unit {
    fun updateOffset(coordinates: LayoutCoordinates) {
        itemWidth.value = coordinates.size.width
        // Once either flag is non-null, the stored offset stops updating and keeps its last value.
        if (startOverflow.value == null && endOverflow.value == null) {
            offset.value = u_2.e(coordinates).x
        }
    }

    override fun invoke(p1: LayoutCoordinates) = updateOffset(p1)
}
