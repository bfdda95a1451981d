package app.layout

import l1.MutableLongState

class ToggleSelectionAction(
    private val startTimeState: MutableLongState,
    private val data: StepChartBarData
) : Function0<Unit> {
    /**
     * -1L stands for no selection, so a bar whose time is -1 can never become selected.
     */
    override fun invoke() {
        val startTime = startTimeState.longValue
        val barStartTime = data.time
        // Choosing the already selected bar clears the selection
        startTimeState.longValue = if (startTime == barStartTime) -1L else barStartTime
    }
}
