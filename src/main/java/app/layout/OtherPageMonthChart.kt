package app.layout

import android.text.format.DateFormat
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.R
import app.anim.ChartEasing
import app.steps.DateUtils
import app.util.DisplayUtils
import app.locale.LanguageCodes
import app.steps.AppSettings
import app.theme.AppColors
import app.theme.AppTextStyles
import app.breath.isRtl
import app.breath.noRippleClickable
import app.util.dpToPx
import app.breath.intPxToDp
import app.util.pxToDp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlin.math.roundToInt

@Composable
fun OtherMonthChart(
    modifier: Modifier,
    chartData: StepChartData?,
    average: Double,
    activeDays: Int,
    isCurrentMonth: Boolean,
    unitType: Int,
    startBarAnimProvider: () -> Boolean,
    goal: Float,
    showGoal: Boolean,
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    var chartHeight by remember { mutableIntStateOf(0) }
    // A 12dp label height is assumed until a real label is measured; onLabelHeight then replaces
    // it with half the measured height.
    val labelHalfHeight = remember { mutableIntStateOf((density.run { 12.dp.toPx() } / 2).roundToInt()) }
    // Position of the goal line as a fraction of the bar area height
    val goalFraction by remember(chartData?.maxValue, goal, chartHeight) {
        val fraction = if (chartData != null && chartHeight != 0) {
            val maxValue = chartData.maxValue
            if (maxValue > 0 && chartHeight > 0) {
                val ratio = goal / maxValue
                // This reduces to ratio, since both terms of the denominator sum to chartHeight.
                // For example, goal 8000 against maxValue 10000 gives 0.8.
                chartHeight * ratio / (chartHeight * ratio + (1 - ratio) * chartHeight)
            } else {
                0.0f
            }
        } else {
            -1.0f
        }
        // The clamp also turns the -1 marker into 0, and a goal above the maximum into 1. For
        // example, 12000 against 10000 puts the line on the top edge.
        mutableFloatStateOf(fraction.coerceIn(0.0f, 1.0f))
    }
    if (chartData == null) return
    // -1 keeps the average line hidden until both maxValue and chartHeight are positive. Until
    // then, earlier values are kept.
    val averageFraction = remember { mutableFloatStateOf(-1.0f) }
    LaunchedEffect(average, chartData.maxValue, chartHeight) {
        val maxValue = chartData.maxValue
        if (maxValue > 0 && chartHeight > 0) {
            // For example, average 6000 against maxValue 10000 puts the line at 0.6 of the height.
            val ratio = average.toFloat() / maxValue
            averageFraction.floatValue = chartHeight * ratio / (chartHeight * ratio + (1 - ratio) * chartHeight)
        }
    }
    ConstraintLayout(modifier = modifier.padding(top = ChartTopPadding)) {
        val bars = chartData.barList
        val (yAxisRef, xAxisRef, lineRef, barsRef, anchorRef) = createRefs()
        Yaxis(
            modifier = Modifier
                .widthIn(min = YAxisMinWidth)
                .constrainAs(yAxisRef) {
                    top.linkTo(barsRef.top)
                    bottom.linkTo(barsRef.bottom)
                    end.linkTo(parent.end)
                    height = Dimension.fillToConstraints
                    // Labels are spread edge to edge. Moving them up by half a label height
                    // centres each label on its level instead of hanging below it.
                    translationY = with(density) { (-labelHalfHeight.intValue).toDp() }
                },
            list = chartData.yAxisList,
            onLabelHeight = { labelHalfHeight.intValue = it / 2 },
        )
        XAxis(
            modifier = Modifier.constrainAs(xAxisRef) {
                bottom.linkTo(parent.bottom)
                start.linkTo(parent.start)
                end.linkTo(yAxisRef.start)
                width = Dimension.fillToConstraints
            },
            list = chartData.xAxisList,
        )
        OtherMonthContentBar(
            modifier = Modifier
                .constrainAs(barsRef) {
                    top.linkTo(parent.top)
                    bottom.linkTo(xAxisRef.top)
                    start.linkTo(xAxisRef.start)
                    end.linkTo(xAxisRef.end)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
                .onSizeChanged {
                    // Padding is removed on both ends to match the inset bar track, so fractions
                    // line up with bar tops rather than the outer box.
                    chartHeight = it.height - with(density) { (BarPadding * 2).roundToPx() }
                },
            bars = bars,
            maxValue = chartData.maxValue,
            isCurrentMonth = isCurrentMonth,
            xAxisCount = chartData.xAxisList.size,
            unitType = unitType,
            startBarAnimProvider = startBarAnimProvider,
            goal = goal,
            showGoal = showGoal,
        )
        if (showGoal) {
            if (goalFraction >= 0.0f) {
                Box(
                    modifier = Modifier.constrainAs(anchorRef) {
                        // Bias 0 is the top edge, so it is inverted. A fraction of 0.8 gives bias
                        // 0.2, placing the zero-size anchor 20% down from the top.
                        linkTo(top = barsRef.top, bottom = barsRef.bottom, bias = 1f - goalFraction)
                        start.linkTo(barsRef.start)
                        end.linkTo(yAxisRef.end)
                    },
                )
                GoalLine(
                    modifier = Modifier.constrainAs(lineRef) {
                        top.linkTo(anchorRef.top)
                        bottom.linkTo(anchorRef.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(yAxisRef.start)
                        width = Dimension.fillToConstraints
                    },
                )
            }
        } else {
            // The average line is only meaningful with at least two active days
            if (averageFraction.floatValue > 0.0f && activeDays >= 2) {
                Box(
                    modifier = Modifier.constrainAs(anchorRef) {
                        linkTo(top = barsRef.top, bottom = barsRef.bottom, bias = 1f - averageFraction.floatValue)
                        start.linkTo(barsRef.start)
                        end.linkTo(yAxisRef.end)
                    },
                )
                AverageLine(
                    modifier = Modifier.constrainAs(lineRef) {
                        top.linkTo(anchorRef.top)
                        bottom.linkTo(anchorRef.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(yAxisRef.start)
                        width = Dimension.fillToConstraints
                    },
                )
            }
        }
    }
}

@Composable
private fun OtherMonthContentBar(
    modifier: Modifier,
    bars: List<StepChartBarData>,
    maxValue: Int,
    isCurrentMonth: Boolean,
    xAxisCount: Int,
    unitType: Int,
    startBarAnimProvider: () -> Boolean,
    goal: Float,
    showGoal: Boolean,
) {
    // -1 means no day is selected.
    var selectedDay by remember { mutableLongStateOf(-1L) }
    LaunchedEffect(isCurrentMonth) {
        // Preselect today when the shown month is the current one
        if (isCurrentMonth && selectedDay == -1L) {
            selectedDay = DateUtils.startOfDay(System.currentTimeMillis())
        }
    }
    LaunchedEffect(bars) {
        // Drop the selection once its day is no longer part of the data
        if (selectedDay != -1L) {
            // Matching is by exact time, so preselecting today needs bar times to be start-of-day
            // values.
            if (bars.firstOrNull { selectedDay == it.time } == null) {
                selectedDay = -1L
            }
        }
    }
    var areaWidth by remember { mutableIntStateOf(0) }
    val context = LocalContext.current
    val screenWidth = remember { mutableIntStateOf(DisplayUtils.screenWidth(context)) }
    val rtl = isRtl()
    val density = LocalDensity.current
    // Starts at one padded bar width until the area is measured. After that, the area is split
    // evenly, e.g. 300px over 30 bars gives 10px.
    var barWidth by remember { mutableFloatStateOf(density.run { (BarWidth + BarPadding * 2).toPx() }) }
    LaunchedEffect(areaWidth, bars.size) {
        if (areaWidth > 0 && bars.isNotEmpty()) {
            launch(Dispatchers.IO) {
                barWidth = areaWidth.toFloat() / bars.size
            }
        }
    }
    val count = bars.size
    // Today is read once per bars list, not on every recomposition.
    val monthHasToday by remember(bars) {
        val today = DateUtils.startOfDay(System.currentTimeMillis())
        mutableStateOf(bars.map { it.time }.contains(today))
    }
    val tooltipOffset by remember { mutableStateOf(density.run { 14.dp.toPx() }) }
    ConstraintLayout(modifier = modifier.onSizeChanged { areaWidth = it.width }.fillMaxSize()) {
        val barRefs = List(count) { createRef() }
        val triangleRefs = List(count) { createRef() }
        val bubbleRefs = List(count) { createRef() }
        bars.forEachIndexed { index, bar ->
            val barModifier = Modifier
                .width(pxToDp(barWidth))
                .constrainAs(barRefs[index]) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    height = Dimension.fillToConstraints
                }
            // Bars with value 0 never show as selected; they also ignore clicks.
            val selected = selectedDay == bar.time && bar.value > 0.0
            NewOtherMonthBarItem(
                modifier = barModifier,
                bar = bar,
                maxValue = maxValue,
                selected = selected,
                onClick = { selectedDay = bar.time },
                monthHasToday = monthHasToday,
                isCurrentMonth = isCurrentMonth,
                startBarAnimProvider = startBarAnimProvider,
                goal = goal,
                showGoal = showGoal,
            )
            if (selectedDay == bar.time && bar.value > 0.0) {
                var bubbleCenterX by remember { mutableStateOf<Float?>(null) }
                var bubbleWidth by remember { mutableStateOf<Int?>(null) }
                var alignToStart by remember { mutableStateOf<Boolean?>(null) }
                var alignToEnd by remember { mutableStateOf<Boolean?>(null) }
                var bubbleReady by remember { mutableStateOf(false) }
                // The bubble stays transparent until its alignment is settled, so it never shows
                // at an unclamped position first.
                val bubbleAlpha = remember { Animatable(0f) }
                LaunchedEffect(bubbleReady) {
                    if (bubbleReady) bubbleAlpha.animateTo(1f) else bubbleAlpha.snapTo(0f)
                }
                // Overflow is judged on the bubble centred over its bar. For example, centerX 20px
                // with width 80px reaches -20px and overflows the start side.
                LaunchedEffect(areaWidth, bubbleCenterX, bubbleWidth, tooltipOffset) {
                    // Keep the bubble inside the chart by anchoring it to the near edge of the marker
                    val centerX = bubbleCenterX ?: return@LaunchedEffect
                    val width = bubbleWidth ?: return@LaunchedEffect
                    val overflowsStart = centerX - width / 2f < 0f
                    val overflowsEnd = centerX + width / 2f > areaWidth
                    // positionInParent measures x from the left edge, while start is the right
                    // edge in right-to-left layouts, so the two sides swap.
                    if (rtl) {
                        alignToStart = overflowsEnd
                        alignToEnd = overflowsStart
                    } else {
                        alignToStart = overflowsStart
                        alignToEnd = overflowsEnd
                    }
                    bubbleReady = true
                }
                // Shifted half of tooltipOffset (7dp, half the 14dp triangle width) further toward
                // the edge it is pinned to. The rtl-aware offset flips the direction with the
                // layout.
                val anchoredModifier = if (alignToStart == true) {
                    Modifier
                        .offset { IntOffset(-(tooltipOffset / 2).roundToInt(), 0) }
                        .constrainAs(bubbleRefs[index]) {
                            bottom.linkTo(triangleRefs[index].top)
                            start.linkTo(triangleRefs[index].start)
                        }
                } else if (alignToEnd == true) {
                    Modifier
                        .offset { IntOffset((tooltipOffset / 2).roundToInt(), 0) }
                        .constrainAs(bubbleRefs[index]) {
                            bottom.linkTo(triangleRefs[index].top)
                            end.linkTo(triangleRefs[index].end)
                        }
                } else {
                    Modifier.constrainAs(bubbleRefs[index]) {
                        bottom.linkTo(triangleRefs[index].top)
                        start.linkTo(triangleRefs[index].start)
                        end.linkTo(triangleRefs[index].end)
                    }
                }
                ConstraintLayout(
                    modifier = anchoredModifier
                        .graphicsLayer { alpha = bubbleAlpha.value }
                        .onGloballyPositioned { coordinates ->
                            if (alignToStart == null && alignToEnd == null) {
                                // Only measured while no alignment is chosen. An anchored bubble
                                // sits at a shifted position, and feeding that back in would flip
                                // the overflow result on the next pass.
                                bubbleCenterX = coordinates.positionInParent().x +
                                    (bubbleWidth ?: coordinates.size.width) / 2f
                            }
                        }
                        .onSizeChanged { bubbleWidth = it.width }
                        .height(43.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(AppColors.textColor.copy(alpha = 0.9f))
                        .padding(horizontal = 16.dp, vertical = 4.dp),
                ) {
                    val (valueRef, dateRef) = createRefs()
                    Text(
                        text = if (unitType == 0) {
                            // Unit type 0 shows whole numbers. Any other unit shows one decimal in
                            // the default locale.
                            bar.value.roundToInt().toString()
                        } else {
                            String.format(Locale.getDefault(), "%.1f", bar.value)
                        },
                        modifier = Modifier.constrainAs(valueRef) {
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        },
                        style = AppTextStyles.axisLabel.copy(color = Color.White, fontSize = 14.sp),
                    )
                    Text(
                        text = DateFormat.getMediumDateFormat(context).format(Date(bar.time)),
                        modifier = Modifier.constrainAs(dateRef) {
                            top.linkTo(valueRef.bottom)
                            bottom.linkTo(parent.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        },
                        style = AppTextStyles.axisLabel.copy(color = Color.White.copy(alpha = 0.6f), fontSize = 10.sp),
                    )
                }
                BarTriangle(
                    Modifier
                        .graphicsLayer { alpha = bubbleAlpha.value }
                        .size(14.dp, 7.dp)
                        .constrainAs(triangleRefs[index]) {
                            top.linkTo(barRefs[index].top)
                            start.linkTo(barRefs[index].start)
                            end.linkTo(barRefs[index].end)
                        },
                )
            }
        }
        if (rtl) {
            createHorizontalChain(*barRefs.toTypedArray().reversedArray(), chainStyle = ChainStyle.Spread)
        } else {
            createHorizontalChain(*barRefs.toTypedArray(), chainStyle = ChainStyle.Spread)
        }
    }
}

@Composable
private fun Yaxis(modifier: Modifier, list: List<StepChartYAxisData>, onLabelHeight: (Int) -> Unit) {
    Column(
        modifier = modifier.fillMaxHeight(),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.End,
    ) {
        list.forEach { item ->
            Text(
                text = item.value,
                modifier = Modifier.onSizeChanged { onLabelHeight(it.height) },
                style = AppTextStyles.axisLabel.copy(
                    color = AppColors.textColor.copy(alpha = 0.4f),
                    fontSize = 12.sp,
                ),
            )
        }
    }
}

@Composable
private fun XAxis(modifier: Modifier, list: List<StepChartXAxisData>) {
    var itemWidth by remember { mutableIntStateOf(0) }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .onSizeChanged {
                if (list.isNotEmpty()) {
                    // Integer division: 300px over 7 labels gives 42px per slot, with the
                    // remainder left at the end.
                    itemWidth = it.width / list.size.toFloat().roundToInt()
                }
            },
        contentAlignment = Alignment.CenterStart,
    ) {
        if (itemWidth > 0) {
            // Empty labels are skipped but still use their slot, so later labels keep their
            // position.
            list.forEachIndexed { index, item ->
                if (item.value.isNotEmpty()) {
                    Text(
                        text = item.value,
                        modifier = Modifier.offset(x = intPxToDp(index * itemWidth) + BarPadding, y = 0.dp),
                        style = AppTextStyles.axisLabel.copy(
                            color = AppColors.textColor.copy(alpha = 0.5f),
                            fontSize = 12.sp,
                        ),
                    )
                }
            }
        }
    }
}

@Composable
private fun AverageLine(modifier: Modifier) {
    val context = LocalContext.current
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        val lineColor = AppColors.accentColor(0.5f)
        Canvas(modifier = Modifier.weight(1f).fillMaxWidth().height(1.dp)) {
            val path = Path()
            path.moveTo(0.0f, size.height / 2.0f)
            path.lineTo(size.width, size.height / 2.0f)
            drawPath(
                path,
                lineColor,
                style = Stroke(
                    width = 1.dp.toPx(),
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(4.dp.toPx(), 3.dp.toPx()), 0.0f),
                ),
            )
        }
        // German uses its own average string resource.
        val language = LanguageCodes.code(AppSettings.language(context)).lowercase(Locale.ROOT)
        Text(
            text = stringResource(if (language == "de") R.string.average_de else R.string.average),
            style = AppTextStyles.lineLabel.copy(
                color = AppColors.contentColor().copy(alpha = 0.8f),
                fontSize = 12.sp,
            ),
        )
    }
}

@Composable
private fun NewOtherMonthBarItem(
    modifier: Modifier,
    bar: StepChartBarData,
    maxValue: Int,
    selected: Boolean,
    onClick: () -> Unit,
    monthHasToday: Boolean,
    isCurrentMonth: Boolean,
    startBarAnimProvider: () -> Boolean,
    goal: Float,
    showGoal: Boolean,
) {
    val startBarAnim = startBarAnimProvider()
    // 500ms is used until BarAnimDurationEffect reports a duration for this bar.
    var animDuration by remember { mutableIntStateOf(500) }
    BarAnimDurationEffect(bar) { animDuration = it }
    var valueChanged by remember { mutableStateOf(false) }
    var lastValue by remember { mutableFloatStateOf(-1.0f) }
    var lastMaxValue by remember { mutableIntStateOf(0) }
    // The first value seen (lastValue still -1) is not a change. An unchanged value counts as
    // changed when maxValue moved, because the bar height then changes too.
    LaunchedEffect(bar.value, maxValue) {
        if (lastValue == bar.value.toFloat()) {
            valueChanged = lastMaxValue != maxValue
        } else {
            valueChanged = lastValue != -1.0f
            lastValue = bar.value.toFloat()
        }
        lastMaxValue = maxValue
    }
    val density = LocalDensity.current
    var chartHeight by remember { mutableFloatStateOf(0.0f) }
    var goalHeight by remember { mutableFloatStateOf(0.0f) }
    LaunchedEffect(chartHeight, goal, maxValue) {
        if (maxValue > 0) {
            // Goal height uses the same pixel scale as the bar height, so the colour check
            // compares like with like.
            goalHeight = chartHeight * (goal / maxValue)
        }
    }
    var barHeight by remember { mutableFloatStateOf(0.0f) }
    LaunchedEffect(bar.value, maxValue, chartHeight) {
        if (maxValue > 0) {
            barHeight = chartHeight * (bar.value.toFloat() / maxValue)
        }
    }
    val displayHeight: Float
    // Animated growth only happens in the current month when it contains today. In every other
    // case the bar jumps straight to its height.
    if (monthHasToday && (startBarAnim || valueChanged) && isCurrentMonth) {
        val animatedHeight = remember { Animatable(0.0f) }
        LaunchedEffect(barHeight) {
            animatedHeight.animateTo(
                targetValue = barHeight,
                animationSpec = tween(
                    durationMillis = if (!startBarAnim && !valueChanged) 0 else animDuration,
                    easing = ChartEasing,
                ),
            )
        }
        // At least 1dp tall, so days with zero value still show a sliver.
        displayHeight = max(animatedHeight.value, dpToPx(1.dp))
    } else {
        displayHeight = max(barHeight, dpToPx(1.dp))
    }
    val selectedState = remember { mutableStateOf(false) }
    selectedState.value = selected
    var chartWidth by remember { mutableFloatStateOf(0.0f) }
    Box(
        modifier = modifier
            .fillMaxHeight()
            .onSizeChanged {
                chartWidth = it.width.toFloat()
                // Same padding deduction as the outer chart height, so goal and bar heights share
                // one scale.
                chartHeight = it.height - with(density) { (BarPadding * 2).toPx() }
            },
        contentAlignment = Alignment.BottomCenter,
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(BarPadding)
                .clip(RoundedCornerShape(BarWidth))
                .background(AppColors.trackColor),
        )
        // Bars that reach the goal are drawn in the accent color
        val targetColor = if (displayHeight >= goalHeight && bar.value >= goal) {
            AppColors.accentColor()
        } else {
            AppColors.contentColor().copy(alpha = 0.15f)
        }
        val barColor = if (monthHasToday && (startBarAnim || valueChanged) && isCurrentMonth) {
            val animatedColor by animateColorAsState(
                targetValue = targetColor,
                animationSpec = tween(durationMillis = if (showGoal) 500 else 0, easing = ChartEasing),
                label = "",
            )
            animatedColor
        } else {
            targetColor
        }
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .clip(RoundedCornerShape(BarOuterCorner))
                .background(if (selected) AppColors.accentColor(0.2f) else AppColors.trackColor)
                .padding(BarPadding)
                .clip(RoundedCornerShape(BarInnerCorner))
                .noRippleClickable(enabled = bar.value > 0.0, onClick = { onClick() })
                .fillMaxWidth()
                .height(pxToDp(displayHeight))
                .drawBehind { drawRect(barColor) },
        ) {
            if (selected) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = 1.dp)
                        .size(2.dp)
                        .clip(CircleShape)
                        .background(AppColors.dotColor),
                )
            }
        }
        BubbleLine(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .height(pxToDp(chartHeight - displayHeight) + BarPadding * 2),
            isVisible = selectedState.value,
            value = bar.value,
        )
    }
}

@Composable
fun BubbleLine(modifier: Modifier, isVisible: Boolean, value: Double) {
    val lineAlpha = remember { Animatable(0.0f) }
    LaunchedEffect(isVisible, value) {
        // Zero values never show the line. It fades in over 400ms and disappears at once.
        val show = isVisible && value > 0.0
        lineAlpha.animateTo(
            targetValue = if (show) 1.0f else 0.0f,
            animationSpec = tween(durationMillis = if (show) 400 else 0, easing = ChartEasing),
        )
    }
    Box(
        modifier = modifier
            .graphicsLayer { alpha = lineAlpha.value }
            .width(1.dp)
            .fillMaxHeight()
            .background(AppColors.textColor.copy(alpha = 0.3f)),
    )
}
