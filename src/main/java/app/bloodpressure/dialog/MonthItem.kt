/*
 * Holds one month's number together with the days listed for it.
 */
package app.bloodpressure.dialog

data class MonthItem(val month: Int, val dayList: List<DayItem>)
