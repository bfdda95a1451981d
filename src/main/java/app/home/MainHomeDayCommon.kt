/*
 * Draws the home screen's row of small progress rings for one day and computes the 0 to 1 ring
 * fractions that fill them. HomeSmallCirclePanel reads the day's totals from DayPageItem and
 * formats them with WeatherChartLoader. It passes each value, label and fraction to
 * SmallCircleItem, leaving out the item whose index equals selectedIndex. The progress functions
 * divide one day total by the matching goal held on the same DayPageItem, and the panel takes such
 * fractions as its progress arguments. Clicks only emit ViewEvent.ClickSmallCircleValue with the
 * item's index through onEvent.
 */
package app.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.achievement.Titles
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.breath.appIcon
import app.breath.verticalSpace
import app.main.DayPageItem
import app.main.ViewEvent
import app.main.WeatherChartLoader
import app.theme.AppColors
import app.theme.AppTypography
import app.math.NumberRounder
import app.time.millisToMinutesCeil
import java.util.Locale

/**
 * 首页每日统计小圆环面板，selectedIndex 对应的项不显示。
 * 点击通过 onEvent 上报 ClickSmallCircleValue。
 * progressEnabled 控制步数以外各项是否显示进度圆环。
 */
@Composable
fun HomeSmallCirclePanel(
    modifier: Modifier,
    dayPageItem: DayPageItem,
    isGoalReached: Boolean,
    isOverLimit: Boolean,
    isSelectable: Boolean,
    selectedIndex: Int,
    onEvent: (ViewEvent) -> Unit,
    stepProgress: Float,
    timeProgress: Float,
    calorieProgress: Float,
    distanceProgress: Float,
    progressEnabled: Boolean
) {
    // True when index 0, the step item, is the selected one and so is not drawn; it drives the
    // click rule of the other three items.
    val isVisible = selectedIndex == 0

    Row(
        modifier = modifier
            .padding(bottom = 25.dp)
            .fillMaxWidth()
    ) {
        // Indices are fixed per metric: 0 steps, 2 time, 1 calories, 3 distance, so the order on
        // screen differs from the index order. The step item passes isVisible = true whatever
        // progressEnabled is, and it reports its click with no condition.
        if (selectedIndex != 0) {
            SmallCircleItem(
                modifier = Modifier.weight(1f).clickable { onEvent(ViewEvent.ClickSmallCircleValue(0)) },
                drawableId = DrawableIds.stepIcon,
                value = WeatherChartLoader.formatInt(dayPageItem.otherData.currentDayStep),
                label = stringResource(ResourceIds.stepsLabel).lowercase(Locale.ROOT),
                progress = stepProgress,
                isVisible = true,
            )
        }
        if (selectedIndex != 2) {
            SmallCircleItem(
                modifier = Modifier.weight(1f).clickable {
                    // 步数圆环选中且为当天时，仅 isSelectable 为 true 才上报
                    if (isVisible && dayPageItem.isCurrentDay) {
                        if (isSelectable) onEvent(ViewEvent.ClickSmallCircleValue(2))
                    } else {
                        onEvent(ViewEvent.ClickSmallCircleValue(2))
                    }
                },
                drawableId = DrawableIds.timeIcon,
                value = WeatherChartLoader.formatLongValue(dayPageItem.otherData.currentDayTimeMs),
                label = stringResource(ResourceIds.timeLabel).lowercase(Locale.ROOT),
                progress = timeProgress,
                isVisible = progressEnabled,
            )
        }
        if (selectedIndex != 1) {
            SmallCircleItem(
                modifier = Modifier.weight(1f).clickable {
                    if (isVisible && dayPageItem.isCurrentDay) {
                        if (isSelectable) onEvent(ViewEvent.ClickSmallCircleValue(1))
                    } else {
                        onEvent(ViewEvent.ClickSmallCircleValue(1))
                    }
                },
                drawableId = DrawableIds.calorieIcon,
                value = WeatherChartLoader.formatOneDecimal(dayPageItem.otherData.currentDayCalories),
                label = stringResource(ResourceIds.caloriesLabel).lowercase(Locale.ROOT),
                progress = calorieProgress,
                isVisible = progressEnabled,
            )
        }
        // The distance label switches to Titles.distanceLabelAlternate when isGoalReached or
        // isOverLimit is true.
        if (selectedIndex != 3) {
            SmallCircleItem(
                modifier = Modifier.weight(1f).clickable {
                    if (isVisible && dayPageItem.isCurrentDay) {
                        if (isSelectable) onEvent(ViewEvent.ClickSmallCircleValue(3))
                    } else {
                        onEvent(ViewEvent.ClickSmallCircleValue(3))
                    }
                },
                drawableId = DrawableIds.distanceIcon,
                value = WeatherChartLoader.formatTwoDecimals(dayPageItem.otherData.currentDayDistance),
                label = stringResource(if (isGoalReached || isOverLimit) Titles.distanceLabelAlternate else Titles.distanceLabel).lowercase(Locale.ROOT),
                progress = distanceProgress,
                isVisible = progressEnabled,
            )
        }
    }
}

/**
 * Draws one metric as a 43 dp ring with a centred 24 dp icon, then the value and a
 * half-transparent label below it.
 */
@Composable
private fun SmallCircleItem(
    modifier: Modifier = Modifier,
    drawableId: Int,
    value: String,
    label: String,
    progress: Float,
    isVisible: Boolean,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier.size(43.dp),
            contentAlignment = Alignment.Center
        ) {
            // A progress of 0 draws only the faint background track, so an empty ring still shows
            // when isVisible is false.
            CircularProgressIndicator(
                progress = 0f,
                modifier = Modifier
                    .padding(1.5.dp)
                    .fillMaxSize(),
                strokeWidth = 3.dp,
                backgroundColor = AppColors.highlightColor(0.1f),
                strokeCap = StrokeCap.Round
            )
            if (isVisible) {
                // Uses the same padding and fill as the track above, so the filled arc lies
                // exactly over it.
                CircularProgressIndicator(
                    progress = progress,
                    modifier = Modifier
                        .padding(1.5.dp)
                        .fillMaxSize(),
                    color = AppColors.highlightColor(),
                    strokeWidth = 3.dp,
                    backgroundColor = AppColors.progressTrackColor,
                    strokeCap = StrokeCap.Round
                )
            }
            appIcon(
                painter = painterResource(drawableId),
                modifier = Modifier
                    .size(24.dp),
                tint = AppColors.highlightColor(),
            )
        }
        verticalSpace(8.dp)
        Text(
            text = value,
            style = AppTypography.valueTextStyle.copy(color = AppColors.valueTextColor, fontSize = 20.sp)
        )
        verticalSpace(4.dp)
        Text(
            text = label,
            style = AppTypography.labelTextStyle.copy(
                color = AppColors.labelTextColor().copy(alpha = 0.5f),
                fontSize = 14.sp
            )
        )
    }
}

/** 卡路里环进度 0~1；progressEnabled=false 时返回 0；(0.99,1) 封顶为 0.99 */
fun calorieProgress(pageItem: DayPageItem, progressEnabled: Boolean): Float {
    if (!progressEnabled) return 0f
    val grade = pageItem.calorieGoal
    val cur = pageItem.otherData.currentDayCalories
    // Divides the day's calories by calorieGoal, rounds the ratio to 5 places through
    // NumberRounder, and turns any value in [0.99, 1) into 0.99. For example, 499 of 500 gives
    // 0.998, which shows as 0.99, while 500 of 500 gives 1. Values above 1 are not capped, and a
    // goal of 0 or less yields 0 instead of dividing.
    return if (grade > 0) {
        val p = NumberRounder.round(cur / grade, 5).toFloat()
        if (p in 0.99f..<1f) 0.99f else p
    } else 0f
}

fun fatProgress(pageItem: DayPageItem, progressEnabled: Boolean): Float {
    if (!progressEnabled) return 0f
    val grade = pageItem.distanceGoal
    val cur = pageItem.otherData.currentDayDistance
    // Applies the same rounding and 0.99 rule as calorieProgress to currentDayDistance over
    // distanceGoal.
    return if (grade > 0) {
        val progress = NumberRounder.round(cur / grade, 5).toFloat()
        if (progress in 0.99f..<1f) {
            0.99f
        } else {
            progress
        }
    } else {
        0f
    }
}

fun stepProgress(pageItem: DayPageItem): Float {
    val grade = pageItem.goal
    val cur = pageItem.otherData.currentDayStep
    // No progressEnabled switch here, which matches the panel's step item, whose ring is always
    // drawn. The step count is converted to Float before dividing, so the ratio keeps its
    // fraction: 9,950 of 10,000 gives 0.995, shown as 0.99.
    return if (grade > 0) {
        val progress = NumberRounder.round(cur.toFloat() / grade, 5).toFloat()
        if (progress in 0.99f..<1f) 0.99f else progress
    } else 0f
}

/** 分钟环进度 progress，progressEnabled=false 时返回 0 */
fun distanceProgress(pageItem: DayPageItem, progressEnabled: Boolean): Float {
    if (!progressEnabled) return 0f
    val grade = pageItem.timeGoal
    // The day's time in milliseconds is turned into minutes by millisToMinutesCeil before it is
    // compared with timeGoal, so 30 minutes against a goal of 60 gives 0.5.
    val cur = millisToMinutesCeil(pageItem.otherData.currentDayTimeMs)
    return if (grade > 0) {
        val progress = NumberRounder.round(cur.toFloat() / grade, 5).toFloat()
        if (progress in 0.99f..<1f) 0.99f else progress
    } else 0f
}
