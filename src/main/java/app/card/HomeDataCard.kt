package app.card

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.home.monthUnitText
import app.main.MainHomeData
import app.main.ViewEvent
import app.main.WeatherChartLoader
import app.theme.AppColors
import app.theme.AppTypography

/**
 * Today's four values in one card: steps, calories, active minutes and distance. A tap on a value
 * shows its ring on the day page.
 */
@Composable
fun HomeDataCard(modifier: Modifier, info: MainHomeData, useMetric: Boolean, onEvent: (ViewEvent) -> Unit) {
    val today = info.otherData
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(24.dp))
            .background(AppColors.cardBackground)
            .padding(vertical = 16.dp),
        horizontalArrangement = Arrangement.SpaceEvenly
    ) {
        DataItem(Modifier.weight(1f), WeatherChartLoader.formatInt(today.currentDayStep), 0, "cardSteps", useMetric, onEvent)
        DataItem(Modifier.weight(1f), WeatherChartLoader.formatOneDecimal(today.currentDayCalories), 1, "cardCalories", useMetric, onEvent)
        DataItem(Modifier.weight(1f), WeatherChartLoader.formatLongValue(today.currentDayTimeMs), 2, "cardTime", useMetric, onEvent)
        DataItem(Modifier.weight(1f), WeatherChartLoader.formatTwoDecimals(today.currentDayDistance), 3, "cardDistance", useMetric, onEvent)
    }
}

@Composable
private fun DataItem(modifier: Modifier, value: String, type: Int, tag: String, useMetric: Boolean, onEvent: (ViewEvent) -> Unit) {
    Column(
        modifier = modifier.clickable { onEvent(ViewEvent.ClickSmallCircleValue(type)) },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = value,
            modifier = Modifier.testTag(tag),
            style = AppTypography.valueTextStyle.copy(color = AppColors.valueTextColor, fontSize = 18.sp)
        )
        Text(
            text = monthUnitText(type, useMetric),
            style = AppTypography.labelTextStyle.copy(color = AppColors.labelTextColor().copy(alpha = 0.5f), fontSize = 12.sp)
        )
    }
}
