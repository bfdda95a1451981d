/*
 * Render draws the date-and-time edit sheet from state.time and changes no state itself: each tap
 * becomes a BpEditEvent passed to onEvent. The date and time rows ask for their pickers seeded
 * with the current time, save sends that time, and cancel sends Dismiss.
 */
package app.bloodpressure.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.attrs.ResourceIds
import app.bp.history.BpEditEvent
import app.bp.history.EditBpRecordDateAndTimeState
import app.breath.HeightSpacer
import app.forecast.util.DateTimeUtil
import app.settings.SettingsRow
import app.breath.SizedLabel
import app.settings.SubtitleText
import app.settings.TextLine
import app.ui.AlertDialogSpacer

@Composable
fun Render(state: EditBpRecordDateAndTimeState, onEvent: (BpEditEvent) -> Unit) {
    // Clip comes before background so the white fill takes the rounded top corners, and padding
    // comes after it so the inset stays inside the white area.
    val modifier = Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
        .background(Color.White)
        .padding(20.dp)
    // Date and time text are both formatted from the same millisecond value held in state.
    val dateText = DateTimeUtil.formatDate(state.time)
    val timeText = DateTimeUtil.formatMillis(state.time)
    val doneText = stringResource(ResourceIds.save)
    val cancelText = stringResource(ResourceIds.cancel)
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        TextLine(stringResource(ResourceIds.editDateAndTimeTitle))
        HeightSpacer(24.dp)
        SettingsRow(Modifier, label = ResourceIds.date, value = dateText) {
            onEvent(BpEditEvent.ShowDateDialog(state.time))
        }
        SettingsRow(label = ResourceIds.time, value = timeText) {
            onEvent(BpEditEvent.ShowTimeDialog(state.time))
        }
        SizedLabel(Modifier.padding(top = 40.dp), text = doneText) {
            // Save passes the time currently held in state, not a value kept by this composable.
            onEvent(BpEditEvent.Save(state.time))
        }
        SubtitleText(Modifier.padding(top = 10.dp), cancelText) { onEvent(BpEditEvent.Dismiss) }
        AlertDialogSpacer()
    }
}
