/*
 * Lowers the stored width one unit at a time until all list items fit side by side in the
 * available slot sum, then writes the result back.
 */
package app.layout

import l1.s1_2
import l1.u1_2

internal class ShrinkHeightJob(private val list: List<StepChartBarData>, private val widthState: s1_2, private val availableWidth: u1_2) {
    suspend fun run() {
        var width = StepMonthChartUtils.readAnimFloatPublic(this.widthState)
        // Example: 7 items, width 20 and sum 120 step down through 19 and 18 to 17, since 119 ≤
        // 120.
        while (this.list.size.toFloat() * width > StepMonthChartUtils.readIntSlotSum(this.availableWidth).toFloat()) {
            width -= 1.0f
        }
        StepMonthChartUtils.writeAnimFloatPublic(this.widthState, width)
    }
}
