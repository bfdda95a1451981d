package app.bloodpressure.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import java.util.Calendar
import stepcounter.steptracker.pedometer.calorie.R

/**
 * Picks the hour and minute of a reading, starting from those of [initialMillis]: confirming hands
 * them to [onConfirm]; cancelling calls [onCancel] ([onDismiss] is the sheet's own close).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun showTimePickerDialog(
    onDismiss: () -> Unit,
    onConfirm: (Int, Int) -> Unit,
    onCancel: () -> Unit,
    initialMillis: Long,
) {
    val initial = Calendar.getInstance().apply { timeInMillis = initialMillis }
    val state = rememberTimePickerState(
        initialHour = initial.get(Calendar.HOUR_OF_DAY),
        initialMinute = initial.get(Calendar.MINUTE),
    )
    Column(
        modifier = Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)).padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        TimePicker(state = state)
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            OutlinedButton(modifier = Modifier.weight(1f), onClick = onCancel) { Text(stringResource(R.string.bp_date_cancel)) }
            Button(modifier = Modifier.weight(1f), onClick = { onConfirm(state.hour, state.minute) }) { Text(stringResource(R.string.bp_date_ok)) }
        }
    }
}
