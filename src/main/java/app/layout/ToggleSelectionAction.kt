/*
 * Click action that sets the shared selection to item.time, or clears it to -1 when that item is
 * already selected, so a second tap deselects it.
 */
package app.layout

import androidx.compose.runtime.MutableLongState

class ToggleSelectionAction(
    private val item: StepChartBarData,
    private val selected: MutableLongState
) : () -> Unit {
    fun toggleSelection() {
        if (selected.longValue == item.time) {
            selected.longValue = -1L
        } else {
            selected.longValue = item.time
        }
    }

    override fun invoke() = toggleSelection()
}
