package sleepui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import data.SleepRecordEntity
import kotlinx.coroutines.flow.StateFlow
import sleephistory.SleepHistoryEvent
import util.SleepTimeUtils

/** The logged nights, the newest first, each with its bedtime, wake time and time in bed. */
@Composable
fun SleepHistoryLayout(
    historyState: StateFlow<List<SleepRecordEntity>>,
    onEvent: (SleepHistoryEvent) -> Unit,
    extraContent: @Composable (Modifier) -> Unit,
) {
    val records by historyState.collectAsState()
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = { onEvent(SleepHistoryEvent.Back) }) { Text(stringResource(R.string.sleep_history_back)) }
            Text(stringResource(R.string.history_title), Modifier.weight(1f))
        }
        if (records.isEmpty()) {
            Text(stringResource(R.string.history_empty_hint), Modifier.padding(16.dp))
        }
        LazyColumn(Modifier.weight(1f).fillMaxWidth()) {
            items(records, key = { it.id }) { record ->
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("${SleepTimeUtils.format(record.bedTime)} - ${SleepTimeUtils.format(record.wakeTime)}")
                    Text(SleepTimeUtils.format(record.duration), Modifier.weight(1f))
                    TextButton(onClick = { onEvent(SleepHistoryEvent.Delete(record.id)) }) {
                        Text(stringResource(R.string.delete))
                    }
                }
            }
        }
        Button(onClick = { onEvent(SleepHistoryEvent.OpenTracker) }, Modifier.fillMaxWidth().padding(16.dp)) {
            Text(stringResource(R.string.sleep_history_add))
        }
        extraContent(Modifier.fillMaxWidth())
    }
}
