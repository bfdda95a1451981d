/*
 * Orders DayPageItem values by date, ascending, using natural value ordering.
 */
package app.main

/**
 * 时间排序比较器
 */
class HourComparator : Comparator<DayPageItem> {
    override fun compare(o1: DayPageItem, o2: DayPageItem): Int {
        return compareValues(o1.date, o2.date)
    }
}
