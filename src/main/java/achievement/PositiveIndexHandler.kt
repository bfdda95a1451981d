/*
 * Raises the flag for any value above zero and never clears it back to false.
 */
package achievement

import l1.MutableState

internal class PositiveIndexHandler(
    private val flagState: MutableState<Boolean>,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        if (value > 0) {
            flagState.value = true
        }
    }
}
