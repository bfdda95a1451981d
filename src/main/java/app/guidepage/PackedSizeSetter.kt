/*
 * Stores only the height of each measured IntSize into state and ignores the width.
 */
package app.guidepage

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

internal class PackedSizeSetter(
    private val state: MutableState<Int>
) : Function1<IntSize, Unit> {
    override fun invoke(size: IntSize) {
        state.value = size.height
    }
}
