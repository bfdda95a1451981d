package screens

import androidx.compose.foundation.clickable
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import eventlog.TrackerLogEventIntent
import eventlog.TrackerLogEventViewState

/** The logged events, the newest first; picking one logs it on the tracker. */
@Composable
fun TrackerLogEventScreen(viewState: TrackerLogEventViewState, onIntent: (TrackerLogEventIntent) -> Unit) {
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = { onIntent(TrackerLogEventIntent.Close) }) { Text(stringResource(R.string.log_event_close)) }
            Text(stringResource(R.string.log_event_title), Modifier.weight(1f))
        }
        if (viewState.events.isEmpty()) {
            Text(stringResource(R.string.log_event_empty), Modifier.padding(16.dp))
        }
        LazyColumn(Modifier.weight(1f).fillMaxWidth()) {
            items(viewState.events, key = { it.id }) { event ->
                Column(
                    Modifier.fillMaxWidth()
                        .clickable { onIntent(TrackerLogEventIntent.Select(event)) }
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                ) {
                    Text(event.name)
                    event.note?.let { Text(it) }
                }
            }
        }
        Button(onClick = { onIntent(TrackerLogEventIntent.Create) }, Modifier.fillMaxWidth().padding(16.dp)) {
            Text(stringResource(R.string.log_event_create))
        }
    }
}
