package screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import sleeptracker.SleepTrackerEvent
import sleeptracker.SleepTrackerState
import util.SleepTimeUtils

/** The night being logged: its bedtime and wake time (a tap opens their picker), its length, save and close. */
@Composable
fun SleepTrackerScreen(
    state: SleepTrackerState,
    onEvent: (SleepTrackerEvent) -> Unit,
) {
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = { onEvent(SleepTrackerEvent.Close) }) { Text(stringResource(R.string.cancel)) }
        }
        TimeRow(stringResource(R.string.sleep_tracker_bedtime), SleepTimeUtils.format(state.bedTime())) {
            onEvent(SleepTrackerEvent.EditBedTime)
        }
        TimeRow(stringResource(R.string.sleep_tracker_wake_time), SleepTimeUtils.format(state.wakeTime())) {
            onEvent(SleepTrackerEvent.EditWakeTime)
        }
        Row(Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.sleep_tracker_duration), Modifier.weight(1f))
            Text(SleepTimeUtils.format(state.duration()))
        }
        Button(onClick = { onEvent(SleepTrackerEvent.Save) }, Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.save))
        }
    }
}

@Composable
private fun TimeRow(label: String, time: String, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp)) {
        Text(label, Modifier.weight(1f))
        Text(time)
    }
}
