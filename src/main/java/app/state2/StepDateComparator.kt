/*
 * Orders DaySteps records by ascending date, for sorting step histories.
 */
package app.state2

import app.protocol.DaySteps

class StepDateComparator : Comparator<DaySteps> {
    override fun compare(o1: DaySteps, o2: DaySteps): Int {
        return compareValues(o1.date, o2.date)
    }
}
