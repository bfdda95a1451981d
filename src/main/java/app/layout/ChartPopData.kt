/*
 * Immutable chart popup state: selected and previous day, bar data, anchor offset, display flags.
 */
package app.layout

data class ChartPopData(
    val selectedDayStartTime: Long = -1,
    val lastSelectedDayStartTime: Long = -1,
    val data: StepChartBarData? = null,
    val anchorXOffset: Float? = 0f,
    val show: Boolean = false,
    val needAnim: Boolean = true,
)
