package app.bloodpressure.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.DatePicker
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import stepcounter.steptracker.pedometer.calorie.R

/**
 * Picks a day from [startTime] to [endTime]: confirming hands the chosen day to [onDateSelected]
 * (or just closes through [onConfirm] when none is chosen); cancelling calls [onDismiss].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DatePickerCard(
    startTime: Long,
    endTime: Long,
    onDismiss: () -> Unit,
    onDateSelected: (Long) -> Unit,
    onConfirm: () -> Unit,
) {
    val state = rememberDatePickerState(
        initialSelectedDateMillis = endTime,
        selectableDates = object : SelectableDates {
            override fun isSelectableDate(utcTimeMillis: Long) =
                utcTimeMillis >= startTime - 86_400_000L && utcTimeMillis <= endTime
        },
    )
    Column(
        modifier = Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)),
    ) {
        DatePicker(state = state)
        Row(modifier = Modifier.padding(20.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            OutlinedButton(modifier = Modifier.weight(1f), onClick = onDismiss) { Text(stringResource(R.string.bp_date_cancel)) }
            Button(modifier = Modifier.weight(1f), onClick = {
                state.selectedDateMillis?.let(onDateSelected) ?: onConfirm()
            }) { Text(stringResource(R.string.bp_date_ok)) }
        }
    }
}
