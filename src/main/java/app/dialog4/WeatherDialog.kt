package app.dialog4

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.breath.ColumnWeightSpacer
import app.breath.CustomButton
import app.breath.HeightSpacer
import app.breath.WidthSpacer
import app.breath.appIcon
import app.forecast.model.TemperatureFormatter
import app.forecast.model.ThemeColors
import app.steps.StepUtils
import app.theme.AppColors
import app.theme.AppTextStyles
import weather.forecast.CurrentInfo
import kotlin.math.max

/**
 * The today's-progress prompt over the lock screen: today's steps against the goal and, once
 * loaded, the weather ([data]). [onExit] opens the app, [onPopup] closes, [onOpenChart] is the
 * weather's tap.
 */
@Composable
fun WeatherDialog(data: CurrentInfo?, onExit: () -> Unit, onPopup: () -> Unit, onOpenChart: () -> Unit) {
    val steps = remember { mutableIntStateOf(0) }
    AnimateToTarget(steps)
    Column(Modifier.fillMaxSize().padding(horizontal = 16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        ColumnWeightSpacer(72f)
        WeatherHeader(Modifier)
        HeightSpacer(26.dp)
        Column(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(24.dp)).background(AppColors.surface).padding(16.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.p19_today_progress), Modifier.weight(1f),
                    style = AppTextStyles.body.copy(color = AppColors.textPrimary.copy(alpha = 0.6f), fontSize = 14.sp)
                )
                if (data != null) {
                    Row(Modifier.clickable { onOpenChart() }, verticalAlignment = Alignment.CenterVertically) {
                        appIcon(painterResource(ThemeColors.resolveColor(data.weatherCode, data.dayOrNight)), Modifier.size(20.dp))
                        WidthSpacer(2.dp)
                        Text(
                            TemperatureFormatter.formatTemp(data.temperatureRounded),
                            style = AppTextStyles.body.copy(color = AppColors.textPrimary, fontSize = 16.sp)
                        )
                    }
                }
            }
            HeightSpacer(2.dp)
            Text(
                StepUtils.formatSteps(max(0, steps.intValue)),
                style = AppTextStyles.getNumber().copy(color = AppColors.textPrimary, fontSize = 48.sp)
            )
            HeightSpacer(8.dp)
            ProgressPanel(Modifier)
            HeightSpacer(24.dp)
            CustomButton(
                Modifier.fillMaxWidth().height(56.dp).clip(RoundedCornerShape(16.dp)).clickable { onExit() }
                    .background(AppColors.getThemeColor()),
                stringResource(R.string.p19_open_app), AppColors.white, AppTextStyles.title.copy(fontSize = 18.sp)
            )
            HeightSpacer(10.dp)
            CustomButton(
                Modifier.fillMaxWidth().height(56.dp).clip(RoundedCornerShape(16.dp)).clickable { onPopup() }
                    .background(AppColors.textPrimary.copy(alpha = 0.05f)),
                stringResource(R.string.p19_close), AppColors.textPrimary, AppTextStyles.title.copy(fontSize = 18.sp)
            )
        }
        ColumnWeightSpacer(220f)
    }
}
