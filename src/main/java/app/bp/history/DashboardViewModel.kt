/*
 * Keeps a BpRecordHistoryState whose dataList follows the records from StepDayDao. On creation it
 * collects the record flow on the IO dispatcher, and each emitted list replaces dataList through
 * updateState. Collection lasts as long as viewModelScope is active.
 */
package app.bp.history

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import base.AppViewModel
import app.pages.BpRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import stepcounter.steptracker.pedometer.calorie.bp.db.StepDayDao

class DashboardViewModel(application: Application, savedState: SavedStateHandle)
    : AppViewModel<BpRecordHistoryState, UiEvent>(application, savedState) {

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // If loadRecords returns null, nothing is collected and dataList keeps its initial
            // value.
            StepDayDao.loadRecords()?.collect(ListCollector(this@DashboardViewModel))
        }
    }

    fun handleEvent(event: HistoryEffect) {}

    override fun initialState(): BpRecordHistoryState = initState(BpRecordHistoryState())

    private class ListCollector(private val vm: DashboardViewModel) : FlowCollector<List<BpRecord>> {
        override suspend fun emit(value: List<BpRecord>) {
            vm.updateRecords(value)
        }
    }

    private fun updateRecords(list: List<BpRecord>) {
        updateState { state -> state.copy(dataList = list) }
    }
}
