/*
 * Holds one year's number together with the months listed for it.
 */
package app.bloodpressure.dialog

data class YearItem(val year: Int, val monthList: List<MonthItem>)
