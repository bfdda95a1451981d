/*
 * Stores each Int it receives into labelIndex through StepMonthChartUtils.writeLabelIndex.
 */
package app.layout

import l1.u1_2

internal class IndexSetter(private val labelIndex: u1_2) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        this.setIndex(p1)
    }

    private fun setIndex(index: Int) {
        StepMonthChartUtils.writeLabelIndex(this.labelIndex, index)
    }
}
