package app.layout

import c4.e_2
import c4.p_2
import l1.x1_2

/** Shifts content right by the current state value; the packed offset keeps y at 0. */
internal class PositiveOffsetProvider(private val state: x1_2<Float>) : (e_2) -> p_2 {
    /**
     * A state of 3.9 truncates toward zero to 3, which is stored as x in the high 32 bits.
     */
    fun offset(density: e_2): Long =
        p_2.f(StepMonthChartUtils.readFloatState(state).toInt().toLong().shl(32) or 0L.and(0xFFFFFFFFL))

    override fun invoke(density: e_2): p_2 = p_2.c(offset(density))
}
