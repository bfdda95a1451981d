package app.layout

import c4.e_2
import c4.t_2
import l1.u1_2

internal class OffsetListener(private val density: e_2, private val slotValue: u1_2) : (t_2) -> Unit {
    override fun invoke(p1: t_2) {
        this.onOffsetChanged(p1.j())
    }

    /**
     * Subtracts twice the converted spacing. For example, a height of 100 with a converted spacing
     * of 4 stores 92.
     */
    private fun onOffsetChanged(l: Long) {
        // the lower 32 bits of the packed size hold the height
        StepMonthChartUtils.writeIntSlotValue(this.slotValue, (l and 0xffffffffL).toInt() - co.a_2.d(this.density.W0(c4.i_2.g(StepMonthChartUtils.getSpace2Dp() * 2))))
    }
}
