/*
 * Takes the packed long from t_2.j() and stores its upper 32 bits as an Int into width.
 */
package app.layout

import c4.t_2
import l1.x1_2

internal class PositionListener(private val width: x1_2<Int>) : (t_2) -> Unit {
    override fun invoke(p1: t_2) {
        this.onPositionChanged(p1.j())
    }

    private fun onPositionChanged(l: Long) {
        StepMonthChartUtils.writeIntObject(this.width, (l shr 32).toInt())
    }
}
