/*
 * Toggles the selection: if selectedTime already equals this bar's time it resets to -1, otherwise
 * it becomes that time, so invoking twice on one bar clears it.
 */
package app.layout

import l1.w1_2

internal class ToggleAction(private val data: StepChartBarData, private val selectedTime: w1_2) : () -> Unit {
    override fun invoke() {
        this.toggle()
    }

    private fun toggle() {
        StepMonthChartUtils.writeLongValue(this.selectedTime, if (StepMonthChartUtils.readLongValue(this.selectedTime) == this.data.time) -1L else this.data.time)
    }
}
