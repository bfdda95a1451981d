/*
 * Sets the flag from whether the current offset is above baseOffset plus margin.
 */
package achievement

import l1.MutableState

internal class ScrollFlagUpdater(
    private val baseOffset: Int,
    private val margin: Float,
    private val flagState: MutableState<Boolean>
) : (Int) -> Unit {
    override fun invoke(currentOffset: Int) {
        // Int plus Float gives a Float. For example, 100 + 12.5 = 112.5, so an offset of 112 sets
        // false and 113 sets true.
        val limit = baseOffset + margin
        flagState.value = currentOffset > limit
    }
}
