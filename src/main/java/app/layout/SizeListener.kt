/*
 * On each size change, records the width into width and, while no overflow flag is set, stores a
 * float taken from u_2.e(it) into position.
 */
package app.layout

import d3.t_2
import d3.u_2
import l1.x1_2

internal class SizeListener(private val width: x1_2<Int>, private val startOverflow: x1_2<Boolean?>, private val endOverflow: x1_2<Boolean?>, private val position: x1_2<Float>) : (t_2) -> Unit {
    override fun invoke(p1: t_2) {
        this.onSizeChanged(p1)
    }

    private fun onSizeChanged(it: t_2) {
        // the upper 32 bits of the packed size hold the width
        StepMonthChartUtils.writeIntObject(this.width, (it.a() shr 32).toInt())
        // Position updates only while both overflow flags are still null, so once either flag is
        // set the last stored position stays fixed.
        if (StepMonthChartUtils.readFlagBoxed(this.startOverflow) == null && StepMonthChartUtils.readFlagObject(this.endOverflow) == null) {
            val packed = u_2.e(it)
            // The upper 32 bits of the packed value are read as raw float bits, not converted as
            // an integer.
            StepMonthChartUtils.writeFloatState(this.position, Float.fromBits((packed shr 32).toInt()))
        }
    }
}
