/*
 * Sorts DaySteps entries by date, with the same ordering as StringComparator.
 */
package app.main

import app.protocol.DaySteps

class TimeOptionComparator : Comparator<DaySteps> {
    override fun compare(o1: DaySteps, o2: DaySteps): Int {
        return compareValues(o1.date, o2.date)
    }
}
