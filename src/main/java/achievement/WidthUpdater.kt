package achievement

import d3.t_2
import d3.u_2
import l1.MutableFloatState

/**
 * fromBits keeps the raw bits, so NaN and negative values pass through.
 */
internal class WidthUpdater(private val floatState: MutableFloatState) : (t_2) -> Unit {
    override fun invoke(target: t_2) {
        // the low 32 bits of the packed pair hold its second float
        floatState.floatValue = Float.fromBits((u_2.g(target) and 0xffffffffL).toInt())
    }
}
