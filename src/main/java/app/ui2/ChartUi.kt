/*
 * Builds a step-trend screen: a title, a card holding the last-7-days average and the weekly
 * change, a summary line, a two-week bar chart with dashed average lines, a footnote and a
 * continue button. ChartScreen owns all animation state: one Animatable drives the alpha of the
 * title, card and button, a second drives the chart's growth and is passed to BarChart as scale,
 * and two int states are counted up by StepwiseValueAnimation. Both headline numbers are first
 * laid out invisibly to measure fitting font sizes, and the smaller size is stored in
 * sharedFontSize. Setting that size swaps in the visible text and starts the entrance animation.
 * When pageIndex is below previousPageIndex, everything snaps to its final values instead.
 */
package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.attrs.StringDecoder
import ui.autosize.AutoSizeText
import app.breath.HeightSpacer
import app.breath.WeightSpacer
import app.breath.roundedShadow
import app.breath.withRtlMark
import androidx.compose.ui.unit.times
import app.format.NumberFormatter
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.goal.state.Above7SmartStepGoalSetState
import app.goal.state.GoalEvent
import app.goal.state.TrendType
import app.theme.AppColors
import app.theme.AppTypography
import app.util.dpToPx

/**
 * Shorthand accessor that reads and writes intValue, so callers can write state.int = n.
 */
internal var MutableIntState.int: Int
    get() = intValue
    set(value) {
        intValue = value
    }

/**
 * Shorthand accessor over value for nullable float state; null means a font size has not been
 * measured yet.
 */
internal var MutableState<Float?>.float: Float?
    get() = value
    set(value) {
        this.value = value
    }

/**
 * Draws the bars on a Canvas through drawBars and overlays the two average labels at the same
 * heights as the dashed lines. Every height is multiplied by scale, so the bars, lines and labels
 * grow together as scale goes from 0 to 1.
 */
@Composable
private fun BarChart(modifier: Modifier = Modifier, steps: List<Int>, previousSteps: List<Int>, averageSteps: Int, previousAverage: Int, scale: Float) {
    // Every height is a fraction of the largest bar or average. The floor of 1 keeps the divisions
    // below from dividing by zero when all values are 0.
    val maxValue = maxOf((steps + previousSteps + listOf(averageSteps, previousAverage)).maxOrNull() ?: 1, 1)
    val chartHeight = 115.dp
    // Converted to pixels because drawBars works in canvas pixels; it keeps zero-step or missing
    // days visible as a sliver.
    val minBarHeight = dpToPx(1.dp)

    val chartModifier = modifier.height(chartHeight)
    val maxF = maxValue.toFloat()
    // Fraction of the chart height measured from the top, matching the line y used in drawBars.
    // For example, average 6000, max 12000 and scale 1 give 1 - 0.5 = 0.5, which is 57.5dp down a
    // 115dp chart. At scale 0 the fraction is 1, so the label sits at the bottom.
    val valueA = 1f - averageSteps / maxF * scale
    val valueB = 1f - previousAverage / maxF * scale
    // Equal averages count as up, so the current label goes above its line.
    val isUp = averageSteps >= previousAverage
    // The higher average label sits above its line, the other one below
    val offsetA = if (isUp) (-20).dp else 2.dp
    val offsetB = if (isUp) 2.dp else (-20).dp

    val labelA = NumberFormatter.format(averageSteps)
    val labelB = NumberFormatter.format(previousAverage)

    Box(modifier = chartModifier) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            drawBars(
                averageSteps = averageSteps,
                maxValue = maxValue,
                scale = scale,
                previousAverage = previousAverage,
                previousSteps = previousSteps,
                minBarHeight = minBarHeight,
                steps = steps
            )
        }
        // Overlay with the same size as the canvas, so a top offset of fraction times chartHeight
        // lands on the drawn line.
        Box(modifier = Modifier.fillMaxSize()) {
            // The labels fade in with scale while the bars grow, rather than with the card's
            // alpha.
            Text(
                text = labelA,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(end = 0.dp)
                    .offset(y = valueA * chartHeight + offsetA)
                    .graphicsLayer { alpha = scale },
                style = AppTypography.caption.copy(color = AppColors.accent, fontSize = 12.sp)
            )
            Text(
                text = labelB,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(end = 0.dp)
                    .offset(y = chartHeight * valueB + offsetB)
                    .graphicsLayer { alpha = scale },
                style = AppTypography.caption.copy(color = AppColors.textPrimary, fontSize = 12.sp)
            )
        }
    }
}

/**
 * Lays out 14 slots from the left: previous week in slots 0 to 6, current week in 7 to 13. Only
 * the first 7 entries of each list are read.
 */
private fun DrawScope.drawBars(
    averageSteps: Int,
    maxValue: Int,
    scale: Float,
    previousAverage: Int,
    previousSteps: List<Int>,
    minBarHeight: Float,
    steps: List<Int>
) {
    val width = size.width
    val height = size.height
    val barWidth = 11.dp.toPx()
    val radius = 16.dp.toPx()
    // 14 bars with 13 equal gaps fill 85% of the width
    val gap = (0.85f * width - 14 * barWidth) / 13
    for (i in 0 until 7) {
        val x = i * (barWidth + gap)
        // Bars grow upward from the bottom edge. For example, 8000 steps with max 10000, a height
        // of 230px and scale 0.5 give 92px. A missing day gives 0, which is then raised to
        // minBarHeight.
        val barHeight = max(
            if (i < previousSteps.size) previousSteps[i].toFloat() / maxValue * height * scale else 0f,
            minBarHeight
        )
        drawRoundRect(
            color = Color(0xFF2A2D35).copy(alpha = 0.2f),
            topLeft = Offset(x, height - barHeight),
            size = Size(barWidth, barHeight),
            cornerRadius = CornerRadius(radius, radius)
        )
    }
    for (i in 0 until 7) {
        // Offset by 7 slots so the current week follows the previous one, using the same spacing.
        val x = (i + 7) * (barWidth + gap)
        val barHeight = max(
            if (i < steps.size) steps[i].toFloat() / maxValue * height * scale else 0f,
            minBarHeight
        )
        drawRoundRect(
            color = Color(0xFF17B9CF),
            topLeft = Offset(x, height - barHeight),
            size = Size(barWidth, barHeight),
            cornerRadius = CornerRadius(radius, radius)
        )
    }
    val maxF = maxValue.toFloat()
    // Canvas y grows downward, so 1 minus the fraction puts larger averages higher; at scale 0
    // both lines lie on the bottom edge.
    val currentLineY = height * (1f - averageSteps / maxF * scale)
    val previousLineY = height * (1f - previousAverage / maxF * scale)
    // Dashes of 6px drawn and 6px skipped.
    val dash = PathEffect.dashPathEffect(floatArrayOf(6f, 6f), 0f)
    // The previous-week line is drawn first, so the current line stays on top when the two
    // overlap.
    drawLine(
        color = Color(0xFF2A2D35).copy(alpha = 0.4f),
        start = Offset(0f, previousLineY),
        end = Offset(width, previousLineY),
        strokeWidth = 1.5f,
        pathEffect = dash
    )
    drawLine(
        color = Color(0xFF17B9CF),
        start = Offset(0f, currentLineY),
        end = Offset(width, currentLineY),
        strokeWidth = 1.5f,
        pathEffect = dash
    )
}

@Composable
fun ChartScreen(
    state: Above7SmartStepGoalSetState,
    onEvent: (GoalEvent) -> Unit
) {
    val context = LocalContext.current
    val animated = remember { Animatable(0f) }
    val chartProgress = remember { Animatable(0f) }
    // Going back to an earlier page shows the finished state without replaying the entrance.
    val skipAnimation = state.pageIndex < state.previousPageIndex
    // With no animation the chart is drawn at full height straight away.
    val scale = if (!skipAnimation) chartProgress.value else 1f
    val firstAnimated = remember { mutableIntStateOf(0) }
    val secondAnimated = remember { mutableIntStateOf(0) }
    // Each stays null until its invisible measuring pass reports a font size.
    val averageFontSize = remember { mutableStateOf<Float?>(null) }
    val diffFontSize = remember { mutableStateOf<Float?>(null) }
    val sharedFontSize = remember { mutableStateOf<Float?>(null) }

    // Both numbers use the smaller of their measured font sizes
    LaunchedEffect(averageFontSize.float, diffFontSize.float) {
        val diffSize = diffFontSize.float
        val averageSize = averageFontSize.float
        // Waits for both measurements, so the two numbers end up at one common size.
        if (diffSize != null && averageSize != null) {
            sharedFontSize.float = min(diffSize, averageSize)
        }
    }
    val fontSize = sharedFontSize.float
    // Keying on sharedFontSize reruns this effect when measurement finishes, which is what starts
    // the animation. A change to any key cancels the coroutines launched inside.
    LaunchedEffect(state.pageIndex, state.last7DaysAverage, state.trendDiff, skipAnimation, sharedFontSize.float) {
        // Only the first page runs or snaps these animations.
        if (state.pageIndex != 0) return@LaunchedEffect
        if (!skipAnimation) {
            // The entrance animation starts once the font size has been measured
            if (sharedFontSize.float != null) {
                // All three run at once as children of the effect: a 300ms fade of the title, card
                // and button, a 1.5s chart growth, and the number count-up.
                launch { FadeInOnce(animated) }
                async { FadeInSlow(chartProgress) }
                async { StepwiseValueAnimation(state, firstAnimated, secondAnimated) }
            }
            return@LaunchedEffect
        }
        // Backward navigation jumps straight to full alpha, a full-height chart and the final
        // numbers.
        animated.snapTo(1f)
        chartProgress.snapTo(1f)
        firstAnimated.int = state.last7DaysAverage
        secondAnimated.int = state.trendDiff
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        WeightSpacer(32f)
        // Fades in with the card and the button through animated.
        TrendTitle(
            Modifier.graphicsLayer { alpha = animated.value },
            stringResource(R.string.step_trend_title)
        )
        TrendSubtitle(
            Modifier,
            stringResource(R.string.step_trend_subtitle),
            "",
            skipAnimation,
            state.pageIndex == 0
        )
        WeightSpacer(50f)
        // The whole card fades in through animated; its content is not clipped by the alpha layer.
        Box(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .graphicsLayer { alpha = animated.value }
                .roundedShadow(24.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(24.dp))
                .background(Color.Transparent)
                .padding(horizontal = 16.dp, vertical = 20.dp)
        ) {
            Column {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(20.dp))
                        .background(AppColors.accent.copy(alpha = 0.04f))
                        .padding(horizontal = 20.dp, vertical = 14.dp)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = stringResource(R.string.last_7_days_average),
                                style = AppTypography.body.copy(
                                    color = AppColors.textPrimary.copy(alpha = 0.4f),
                                    fontSize = 14.sp
                                )
                            )
                            HeightSpacer(4.dp)
                            Box {
                                // Invisible pass that measures the fitting font size
                                if (fontSize == null) {
                                    AutoSizeText(
                                        text = NumberFormatter.format(state.last7DaysAverage),
                                        modifier = Modifier.alpha(0f),
                                        softWrap = false,
                                        style = AppTypography.headline.copy(
                                            color = AppColors.textPrimary,
                                            fontSize = 28.sp
                                        ),
                                        onTextLayout = { result ->
                                            averageFontSize.float = result.layoutInput.style.fontSize.value
                                        }
                                    )
                                }
                                // After measurement this replaces the hidden pass and shows the
                                // counted-up value at the shared size.
                                if (fontSize != null) {
                                    AutoSizeText(
                                        text = NumberFormatter.format(firstAnimated.int),
                                        softWrap = false,
                                        style = AppTypography.headline.copy(
                                            color = AppColors.textPrimary,
                                            fontSize = fontSize.sp
                                        )
                                    )
                                }
                            }
                        }
                        Column(
                            modifier = Modifier.weight(1f),
                            horizontalAlignment = Alignment.End
                        ) {
                            Text(
                                text = stringResource(R.string.weekly_change),
                                style = AppTypography.body.copy(
                                    color = AppColors.textPrimary.copy(alpha = 0.4f),
                                    fontSize = 14.sp
                                )
                            )
                            HeightSpacer(4.dp)
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // Both the number and the arrow icon use this colour; FLAT falls
                                // back to the primary text colour.
                                val trendColor = when (state.trendType) {
                                    TrendType.UP -> Color(0xFF46B866)
                                    TrendType.DOWN -> Color(0xFFFF5151)
                                    TrendType.FLAT -> AppColors.textPrimary
                                }
                                val sign = when (state.trendType) {
                                    TrendType.UP -> StringDecoder.decode("", "")
                                    TrendType.DOWN -> StringDecoder.decode("", "")
                                    // A flat trend shows the number with no sign prefix.
                                    TrendType.FLAT -> ""
                                }
                                // The sign goes through withRtlMark with the current context
                                // before it is joined to the number.
                                val localizedSign = sign.withRtlMark(context)
                                Box(
                                    modifier = Modifier.weight(1f),
                                    contentAlignment = Alignment.CenterEnd
                                ) {
                                    // Invisible pass that measures the fitting font size
                                    if (fontSize == null) {
                                        // The sign is included in the text being measured, so the
                                        // measured width covers the full displayed string.
                                        AutoSizeText(
                                            text = localizedSign + NumberFormatter.format(state.trendDiff),
                                            modifier = Modifier.alpha(0f),
                                            textAlign = TextAlign.End,
                                            softWrap = false,
                                            style = AppTypography.headline.copy(
                                                color = trendColor,
                                                fontSize = 28.sp
                                            ),
                                            onTextLayout = { result ->
                                                diffFontSize.float = result.layoutInput.style.fontSize.value
                                            }
                                        )
                                    }
                                    // Keeps the same sign as the measured text, while the number
                                    // counts up from secondAnimated.
                                    if (fontSize != null) {
                                        AutoSizeText(
                                            text = localizedSign + NumberFormatter.format(secondAnimated.int),
                                            modifier = Modifier,
                                            textAlign = TextAlign.End,
                                            softWrap = false,
                                            style = AppTypography.headline.copy(
                                                color = trendColor,
                                                fontSize = fontSize.sp
                                            )
                                        )
                                    }
                                }
                                // The arrow is shown only for UP and DOWN, and its image is chosen
                                // by direction.
                                if (state.trendType != TrendType.FLAT) {
                                    Icon(
                                        painter = painterResource(
                                            if (state.trendType == TrendType.DOWN) R.drawable.ic_trend_down else R.drawable.ic_trend_up
                                        ),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .padding(start = 4.dp)
                                            .size(22.dp),
                                        tint = trendColor
                                    )
                                }
                            }
                        }
                    }
                }
                HeightSpacer(10.dp)
                // The summary uses the final values, not the animated ones, so its text is
                // complete from the first frame.
                val averageText = NumberFormatter.format(state.last7DaysAverage)
                val diffText = NumberFormatter.format(state.trendDiff)
                // FLAT passes only the average, since its string takes no difference argument.
                val summary = when (state.trendType) {
                    TrendType.UP -> stringResource(R.string.trend_up_summary, averageText, diffText)
                    TrendType.DOWN -> stringResource(R.string.trend_down_summary, averageText, diffText)
                    TrendType.FLAT -> stringResource(R.string.trend_flat_summary, averageText)
                }
                Text(
                    text = summary,
                    style = AppTypography.body.copy(
                        color = AppColors.textPrimary.copy(alpha = 0.6f),
                        fontSize = 13.sp
                    )
                )
                HeightSpacer(20.dp)
                // Receives scale, which is chartProgress while animating and 1 when skipping.
                BarChart(
                    modifier = Modifier.fillMaxWidth(),
                    steps = state.last7DaysSteps,
                    previousSteps = state.previous7DaysSteps,
                    averageSteps = state.last7DaysAverage,
                    previousAverage = state.previous7DaysAverage,
                    scale = scale
                )
                HeightSpacer(10.dp)
                // Spans 85% of the width, the same share that drawBars gives to the bars.
                Row(
                    modifier = Modifier.fillMaxWidth(0.85f),
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    Text(
                        text = stringResource(R.string.step_goal_footnote, StringDecoder.decode("", "")),
                        style = AppTypography.body.copy(
                            color = AppColors.textPrimary.copy(alpha = 0.5f),
                            fontSize = 12.sp
                        )
                    )
                    Text(
                        text = stringResource(R.string.step_goal_footnote_highlight, StringDecoder.decode("", "")),
                        style = AppTypography.body.copy(
                            color = AppColors.accent,
                            fontSize = 12.sp
                        )
                    )
                }
            }
        }
        WeightSpacer(112f)
        // Fades in with the header and card, and sends OnNext when tapped.
        ContinueButton(
            Modifier.graphicsLayer { alpha = animated.value },
            { onEvent(GoalEvent.OnNext) }
        )
        HeightSpacer(24.dp)
    }
}
