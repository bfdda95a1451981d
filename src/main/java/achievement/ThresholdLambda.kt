/*
 * Recomputes expanded on every index: it is true only above threshold plus offset, so threshold 3
 * with offset 0.5 needs index 4.
 */
package achievement

import androidx.compose.runtime.MutableState

internal class ThresholdLambda(
    private val threshold: Int,
    private val offset: Float,
    private val expanded: MutableState<Boolean>
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        expanded.value = index > threshold + offset
    }
}
