package app.settings

import app.breath.SizedLabel
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.breath.appIcon
import app.breath.clickableAction
import app.steps.TimeFormatter
import app.theme.AppColors
import app.theme.AppTypography
import app.ui.AlertDialogSpacer
import app.wheelpicker.rememberWheelState
import java.util.Calendar

// 小时选择面板：顶部图标与标题，下方为小时时段列表和两个按钮
@Composable
fun HourPickerPanel(timeMillis: Long, hour: Int, onClick: () -> Unit = { }, onHourSelected: (Int) -> Unit = { }, onSubtitleClick: () -> Unit = { }) {
    var selectedHour by remember { mutableIntStateOf(hour) }
    Column(
        modifier = Modifier.fillMaxWidth()
            .background(Color.White, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .padding(bottom = 24.dp)
    ) {
        Row(
            modifier = Modifier.padding(top = 30.dp).padding(start = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            appIcon(painterResource(DrawableIds.headerIcon), Modifier.size(18.dp).clickableAction { onClick() }, color = AppColors.colorC)
            Column(modifier = Modifier.padding(start = 8.dp)) {
                Text(stringResource(ResourceIds.pickerTitle), style = AppTypography.titleStyle.copy(fontSize = 22.sp, color = AppColors.colorC))
                Text(stringResource(ResourceIds.pickerSubtitle), style = AppTypography.subtitleStyle.copy(fontSize = 16.sp, color = AppColors.colorC.copy(alpha = 0.6f)))
            }
        }
        Column(modifier = Modifier.padding(start = 24.dp, top = 30.dp, end = 24.dp)) {
            HourRangeList(
                timeMillis, hour,
                { selectedHour = it },
            )
            SizedLabel(modifier = Modifier.padding(top = 30.dp), text = stringResource(ResourceIds.confirmLabel), onClick = { onHourSelected(selectedHour) })
            SubtitleText(
                modifier = Modifier.padding(top = 10.dp), text = stringResource(ResourceIds.secondaryLabel),
                onClick = { onSubtitleClick() },
            )
            AlertDialogSpacer()
        }
    }
}

@Composable
fun HourRangeList(timeMillis: Long, hour: Int, onSelectedHour: (Int) -> Unit) {
    val now = Calendar.getInstance()
    val selected = Calendar.getInstance()
    selected.timeInMillis = timeMillis
    val isToday = selected.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
        selected.get(Calendar.MONTH) == now.get(Calendar.MONTH) &&
        selected.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)
    // 所选日期为今天时，只列到当前小时为止
    val count = if (isToday) now.get(Calendar.HOUR_OF_DAY) + 1 else 24
    val range = (0 until count).map { i ->
        "${TimeFormatter.formatDuration(i * 60)} - ${TimeFormatter.formatDuration((i + 1) * 60)}"
    }
    val wheelState = rememberWheelState(hour)
    PageSliderSection(Modifier, range, wheelState, onSoundToggled = { onHourItemSelected(onSelectedHour, range, it) })
}

private fun onHourItemSelected(onSelectedHour: (Int) -> Unit, range: List<String>, item: String) = onSelectedHour(range.indexOf(item))
