package app.layout

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.theme.AppTypography
import calendar.CalendarDateUtils

// The measures of the home charts (week and month bars). The week chart spells them in lower
// case, the month chart in upper case; both read the same values.

/** The space above the bars, so the top label fits. */
val ChartTopPadding: Dp = 16.dp

@get:JvmName("chartTopPaddingDp")
val chartTopPadding: Dp get() = ChartTopPadding

/** The least width of the value labels beside the bars. */
val YAxisMinWidth: Dp = 28.dp

@get:JvmName("yAxisMinWidthDp")
val yAxisMinWidth: Dp get() = YAxisMinWidth

/** The padding around every bar (the selected bar's outline is drawn in it). */
val BarPadding: Dp = 2.dp

@get:JvmName("barPaddingDp")
val barPadding: Dp get() = BarPadding

/** The width of a bar. */
val BarWidth: Dp = 12.dp

@get:JvmName("barWidthDp")
val barWidth: Dp get() = BarWidth

/** The rounding of a bar. */
val BarInnerCorner: Dp = 12.dp

val barCornerRadius: Dp get() = BarInnerCorner

/** The rounding of the outline around a selected bar. */
val BarOuterCorner: Dp = 14.dp

val barSelectedCornerRadius: Dp get() = BarOuterCorner

/** The space between a bar's top and its value label. */
val labelSpacing: Dp = 4.dp

/** The height of the week chart's bars and of the labels under them, in dp. */
const val chartHeight: Int = 160
const val chartLabelHeight: Int = 24

/** The height of the month chart's bars and of the labels under them, in dp. */
const val monthChartHeight: Int = 160
const val monthChartLabelHeight: Int = 24

/** The dashed line of the goal across the bars. */
@Composable
fun ChartGoalLine(modifier: Modifier) {
    val color = AppColors.accent()
    Canvas(modifier = modifier.height(1.dp)) {
        drawLine(
            color = color,
            start = Offset(0f, size.height / 2),
            end = Offset(size.width, size.height / 2),
            strokeWidth = 1.dp.toPx(),
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(4.dp.toPx(), 3.dp.toPx()), 0f)
        )
    }
}

@Composable
fun GoalLine(modifier: Modifier) = ChartGoalLine(modifier)

/** The small triangle under a bar's value bubble, pointing down at the bar. */
@Composable
fun BarTriangle(modifier: Modifier) {
    val color = AppColors.bubbleBackground
    Canvas(modifier = modifier) {
        val path = Path()
        path.moveTo(0f, 0f)
        path.lineTo(size.width, 0f)
        path.lineTo(size.width / 2f, size.height)
        path.close()
        drawPath(path, color)
    }
}

/** The value of a selected bar, just above the bar's top. */
@Composable
fun WeekBarLabel(modifier: Modifier, selected: Boolean, value: Double) {
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
        if (selected && value > 0.0) {
            Text(
                text = value.toLong().toString(),
                style = AppTypography.medium.copy(color = AppColors.textPrimary.copy(alpha = 0.6f), fontSize = 10.sp)
            )
        }
    }
}

/**
 * Reports how long a bar takes to grow: the bars of a week grow one after the other, Monday's
 * first (300ms, then 50ms more for each later weekday).
 */
@Composable
fun ObserveBarAnimDuration(bar: StepChartBarData, onDuration: (Int) -> Unit) {
    LaunchedEffect(bar.time) {
        val weekday = (CalendarDateUtils.dayOfWeek(bar.time) + 5) % 7
        onDuration(300 + 50 * weekday)
    }
}

@Composable
fun BarAnimDurationEffect(bar: StepChartBarData, onDuration: (Int) -> Unit) = ObserveBarAnimDuration(bar, onDuration)
