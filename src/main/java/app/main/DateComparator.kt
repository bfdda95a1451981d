/*
 * Sorts StepChartBarData entries ascending by time, using the field's natural ordering.
 */
package app.main

import app.layout.StepChartBarData

class DateComparator : Comparator<StepChartBarData> {
    override fun compare(o1: StepChartBarData, o2: StepChartBarData): Int {
        return compareValues(o1.time, o2.time)
    }
}
