package app.home

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.main.MainHomeData
import app.main.ViewEvent
import app.theme.AppColors
import app.theme.AppTypography
import kotlinx.coroutines.launch

/** The unit shown after a value of the given type: 1 calories, 2 active minutes, 3 distance, else steps. */
@Composable
fun monthUnitText(dataType: Int, useMetric: Boolean): String = stringResource(
    when (dataType) {
        1 -> R.string.p06_unit_kcal
        2 -> R.string.p06_unit_min
        3 -> if (useMetric) R.string.p06_unit_km else R.string.p06_unit_mile
        else -> R.string.p06_unit_steps
    }
)

/**
 * The head of a week or month chart card: the dates of the page, the total of the chosen value
 * with its unit and the daily average, and arrows to the page before and after.
 */
@Composable
fun MonthChartHeader(
    modifier: Modifier,
    title: String,
    total: String,
    average: String,
    unit: String,
    pagerState: PagerState?,
    showBackToToday: Boolean,
) {
    val scope = rememberCoroutineScope()
    Column(modifier = modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                style = AppTypography.medium.copy(color = AppColors.textPrimary.copy(alpha = 0.6f), fontSize = 14.sp)
            )
            if (pagerState != null) {
                val canGoBack = pagerState.currentPage > 0
                val canGoOn = pagerState.currentPage < pagerState.pageCount - 1
                Text(
                    text = "\u2039",
                    modifier = Modifier
                        .alpha(if (canGoBack) 1f else 0.3f)
                        .clickable(enabled = canGoBack) { scope.launch { pagerState.animateScrollToPage(pagerState.currentPage - 1) } }
                        .padding(horizontal = 10.dp),
                    style = AppTypography.medium.copy(color = AppColors.textPrimary, fontSize = 22.sp)
                )
                Text(
                    text = "\u203a",
                    modifier = Modifier
                        .alpha(if (canGoOn) 1f else 0.3f)
                        .clickable(enabled = canGoOn) { scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) } }
                        .padding(horizontal = 10.dp),
                    style = AppTypography.medium.copy(color = AppColors.textPrimary, fontSize = 22.sp)
                )
            }
        }
        Row(verticalAlignment = Alignment.Bottom) {
            Text(
                text = total,
                modifier = Modifier.testTag("chartTotal"),
                style = AppTypography.title.copy(color = AppColors.textPrimary, fontSize = 28.sp)
            )
            Text(
                text = " $unit",
                modifier = Modifier.padding(bottom = 4.dp),
                style = AppTypography.medium.copy(color = AppColors.textPrimary.copy(alpha = 0.6f), fontSize = 14.sp)
            )
        }
        Text(
            text = stringResource(R.string.p06_daily_average, average),
            style = AppTypography.regular.copy(color = AppColors.textSecondary, fontSize = 13.sp)
        )
    }
}

/** Under a chart: what the dashed line means. */
@Composable
fun MonthChartFooter(modifier: Modifier) {
    val color = AppColors.accent()
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 12.dp, start = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Canvas(Modifier.size(16.dp, 2.dp)) {
            drawLine(
                color,
                Offset(0f, size.height / 2),
                Offset(size.width, size.height / 2),
                strokeWidth = size.height,
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(4.dp.toPx(), 3.dp.toPx()), 0f)
            )
        }
        Text(
            text = stringResource(R.string.p06_goal),
            style = AppTypography.regular.copy(color = AppColors.textSecondary, fontSize = 12.sp)
        )
    }
}

/**
 * The card under a week or month chart: the chosen value over the last days against the days
 * before them, the days with steps and the hour with the most steps.
 */
@Composable
fun MonthDataSummary(
    modifier: Modifier,
    summary: MainHomeData,
    dataType: Int,
    title: String,
    useMetric: Boolean,
) {
    val context = LocalContext.current
    val (value, delta) = when (dataType) {
        1 -> summary.formatCalories() to summary.caloriesDelta
        2 -> summary.formatTime() to summary.timeDelta
        3 -> summary.formatDistance() to summary.distanceDelta
        else -> summary.formatSteps() to summary.stepDelta
    }
    Column(
        modifier = modifier
            .padding(top = 12.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(AppColors.cardBackground)
            .padding(20.dp)
    ) {
        Text(
            text = title.ifEmpty { stringResource(R.string.p06_last_days, summary.previousDays) },
            style = AppTypography.medium.copy(color = AppColors.textPrimary, fontSize = 16.sp)
        )
        Row(verticalAlignment = Alignment.Bottom) {
            Text(
                text = value,
                modifier = Modifier.testTag("summaryValue"),
                style = AppTypography.title.copy(color = AppColors.textPrimary, fontSize = 24.sp)
            )
            Text(
                text = " " + monthUnitText(dataType, useMetric),
                modifier = Modifier.padding(bottom = 3.dp),
                style = AppTypography.regular.copy(color = AppColors.textSecondary, fontSize = 13.sp)
            )
        }
        Text(
            text = stringResource(R.string.p06_compared_to_before, delta.second),
            style = AppTypography.regular.copy(
                color = if (delta.first > 0) AppColors.goalReached else AppColors.textSecondary,
                fontSize = 13.sp
            )
        )
        Text(
            text = stringResource(R.string.p06_active_days, summary.previousXActiveDayCount),
            modifier = Modifier.padding(top = 8.dp),
            style = AppTypography.regular.copy(color = AppColors.textSecondary, fontSize = 13.sp)
        )
        if (summary.previousMostActiveHour >= 0) {
            Text(
                text = stringResource(R.string.p06_most_active_hours, summary.formatHourRange(context)),
                style = AppTypography.regular.copy(color = AppColors.textSecondary, fontSize = 13.sp)
            )
        }
    }
}

/** The links at the end of the week and month pages: add steps by hand, and feedback. */
@Composable
fun HomeShortcutSection(modifier: Modifier, onEvent: (ViewEvent) -> Unit) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 20.dp, bottom = 20.dp),
        horizontalArrangement = Arrangement.SpaceEvenly
    ) {
        Text(
            text = stringResource(R.string.p06_edit_steps),
            modifier = Modifier.clickable { onEvent(ViewEvent.EditStepClick) },
            style = AppTypography.medium.copy(color = AppColors.accent(), fontSize = 15.sp)
        )
        Text(
            text = stringResource(R.string.feedback),
            modifier = Modifier.clickable { onEvent(ViewEvent.FeedbackClick) },
            style = AppTypography.regular.copy(color = AppColors.textPrimary.copy(alpha = 0.5f), fontSize = 15.sp)
        )
    }
}
