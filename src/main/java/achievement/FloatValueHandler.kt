package achievement

import d3.t_2
import d3.u_2

/**
 * The callback gets a raw bit reinterpretation, not a numeric conversion.
 */
internal class FloatValueHandler(
    private val onValue: Function1<Float, Unit>
) : Function1<t_2, Unit> {

    override fun invoke(it: t_2) {
        // The low 32 bits of the packed value hold the second float component
        onValue(Float.fromBits((u_2.g(it) and 0xffffffffL).toInt()))
    }
}
