package screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import eventlog.CreateEventIntent
import eventlog.CreateEventViewState

/** Name and note of a new custom event, and the button that saves it. */
@Composable
fun CreateEventScreen(viewState: CreateEventViewState, onIntent: (CreateEventIntent) -> Unit) {
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = { onIntent(CreateEventIntent.Close) }) { Text(stringResource(R.string.log_event_close)) }
            Text(stringResource(R.string.log_event_create), Modifier.weight(1f))
        }
        OutlinedTextField(
            value = viewState.name,
            onValueChange = { onIntent(CreateEventIntent.NameChanged(it)) },
            label = { Text(stringResource(R.string.log_event_name_hint)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = viewState.note,
            onValueChange = { onIntent(CreateEventIntent.NoteChanged(it)) },
            label = { Text(stringResource(R.string.log_event_note_hint)) },
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        )
        Button(
            onClick = { onIntent(CreateEventIntent.Save) },
            enabled = viewState.canSave,
            modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
        ) { Text(stringResource(R.string.log_event_save)) }
    }
}
