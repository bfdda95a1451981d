package sleephistory

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import data.SleepRecordEntity
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import stepcounter.steptracker.pedometer.calorie.ui.sleep.db.SleepDataSource

class SleepHistoryViewModel(application: Application) : AndroidViewModel(application) {

    /** The logged nights, the newest first. */
    val historyState: StateFlow<List<SleepRecordEntity>>

    init {
        SleepDataSource.init(application)
        historyState = SleepDataSource.records()
        viewModelScope.launch { SleepDataSource.loadRecords() }
    }
}
