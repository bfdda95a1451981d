/*
 * Draws a weekly step bar chart with Compose: a column of y-axis labels, a row of x-axis labels
 * and a row of bars, all placed with ConstraintLayout, plus a goal line over the bars at the
 * goal's share of the chart's maximum value. NewStepWeekChart measures the bar area and positions
 * the goal line. NewStepWeekContentBar chains one NewWeekBarItem per bar across the width and owns
 * the selected day, drawing a fading tooltip and arrow above the selected bar. Each bar item turns
 * its value into a pixel height from its own measured height, and animates height and color only
 * when the week contains today, this is the current page, and either the start-of-animation flag
 * is set or the bar's data changed. The axes use the same width cap and SpreadInside chain as the
 * bars, reversed in right-to-left layouts, so labels line up with their bars.
 */
package app.layout

import android.text.format.DateUtils
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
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
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.R
import app.anim.barEasing
import app.breath.AppIcon
import app.breath.LottieView
import app.breath.isRtl
import app.theme.AppColors
import app.theme.AppTypography
import calendar.CalendarDateUtils
import app.util.DensityUtil
import ui.autosize.AutoSizeConfig
import ui.autosize.AutoSizeText
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Renders nothing when data is null, but its remembered state and the goal-line Animatable are
 * created before that check, so they survive while data is missing and the line can resume from
 * its last position.
 */
@Composable
fun NewStepWeekChart(
    modifier: Modifier,
    data: StepChartData?,
    goal: Int,
    animateGoalLine: Boolean,
    isCurrentPage: Boolean,
    staticBarColor: Boolean,
    startBarAnimProvider: () -> Boolean
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Read once per composition; the same provider is passed down so each bar item reads it again
    // for itself.
    val startBarAnim = startBarAnimProvider()
    var chartHeight by remember { mutableIntStateOf(0) }
    // Half the height of one y-axis label in pixels, starting from a 12dp guess and replaced by
    // the height Yaxis reports; it offsets the axis so labels are centred on the bars' top and
    // bottom edges.
    var labelHalfHeight by remember { mutableIntStateOf((with(density) { 12.dp.toPx() } / 2).roundToInt()) }
    val goalLineAnim = remember { Animatable(0f) }
    val maxValue = data?.maxValue
    // Local copies of maxValue and chartHeight serve as remember keys, so the fraction is
    // recomputed when the goal, the data maximum or the measured bar height changes.
    val currentChartHeight = chartHeight
    // Position of the goal line as a fraction of the chart height; -1 while nothing is measured yet
    val goalLineFraction by remember(goal, maxValue, currentChartHeight) {
        // The expression reduces to goal / max: with goal 8000 and max 10000 the ratio is 0.8, and
        // on a 200px chart the fraction is 160 / (160 + 40) = 0.8. A max of zero or below gives 0.
        val fraction = if (data != null && chartHeight != 0) {
            val max = data.maxValue
            if (max > 0 && chartHeight > 0) {
                val ratio = goal.toFloat() / max
                chartHeight * ratio / (chartHeight * ratio + (1 - ratio) * chartHeight)
            } else {
                0f
            }
        } else {
            -1f
        }
        // coerceIn clamps every branch into 0..1, so a goal above the maximum pins the line to the
        // top of the bars, and the -1 branch also ends up as 0.
        mutableFloatStateOf(fraction.coerceIn(0f, 1f))
    }
    val goalLineBias: Float
    // When animation applies, goalLineAnim eases from its current value to the new fraction over
    // 500 ms each time the fraction changes; otherwise the bias is the fraction itself and the
    // line jumps.
    if (startBarAnim && animateGoalLine && isCurrentPage) {
        LaunchedEffect(goalLineFraction) {
            goalLineAnim.animateTo(goalLineFraction, tween(500, easing = barEasing))
        }
        goalLineBias = goalLineAnim.value
    } else {
        goalLineBias = goalLineFraction
    }
    if (data == null) {
        return
    }

    ConstraintLayout(modifier.padding(top = chartTopPadding)) {
        val bars = data.bars
        val (yAxisRef, xAxisRef, goalLineRef, barsRef, goalAnchorRef) = createRefs()

        Yaxis(
            Modifier
                .widthIn(min = yAxisMinWidth)
                .constrainAs(yAxisRef) {
                    start.linkTo(parent.start)
                    // The negative margins stretch the axis half a label beyond the bars at each
                    // end; together with SpaceBetween in Yaxis this puts the first label's centre
                    // on the bars' top and the last label's centre on their bottom.
                    top.linkTo(barsRef.top, margin = with(density) { -labelHalfHeight.toDp() })
                    bottom.linkTo(barsRef.bottom, margin = with(density) { -labelHalfHeight.toDp() })
                    height = Dimension.fillToConstraints
                },
            data.yAxisList,
            { labelHalfHeight = it / 2 }
        )
        XAxis(
            Modifier.constrainAs(xAxisRef) {
                start.linkTo(yAxisRef.end)
                end.linkTo(parent.end)
                bottom.linkTo(parent.bottom)
                width = Dimension.fillToConstraints
            },
            data.xAxisList
        )
        NewStepWeekContentBar(
            Modifier
                .constrainAs(barsRef) {
                    start.linkTo(xAxisRef.start)
                    end.linkTo(xAxisRef.end)
                    top.linkTo(parent.top)
                    bottom.linkTo(xAxisRef.top)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
                .onSizeChanged {
                    // Subtracts barPadding at the top and bottom, the same amount each
                    // NewWeekBarItem removes from its availableHeight, so both heights describe
                    // the same drawable bar range.
                    chartHeight = it.height - with(density) { (barPadding * 2).roundToPx() }
                },
            bars,
            data.maxValue,
            goal,
            isCurrentPage,
            staticBarColor,
            startBarAnimProvider
        )
        Box(
            Modifier.constrainAs(goalAnchorRef) {
                // A zero-size anchor placed between the bars' top and bottom. ConstraintLayout
                // bias 0 is the top, so 1 - bias turns a fraction of 0.8 into 0.2: one fifth down
                // from the top, which is 80% of the way up.
                linkTo(top = barsRef.top, bottom = barsRef.bottom, bias = 1f - goalLineBias)
                start.linkTo(yAxisRef.end)
            }
        )
        // Both vertical edges link to the anchor, which centres the goal line on it; horizontally
        // it spans from the y-axis to the end of the chart.
        ChartGoalLine(
            Modifier.constrainAs(goalLineRef) {
                top.linkTo(goalAnchorRef.top)
                bottom.linkTo(goalAnchorRef.bottom)
                start.linkTo(yAxisRef.end)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
            }
        )
    }
}

/**
 * Lays out one bar item per entry and owns which day is selected, keyed by the bar's time, with -1
 * meaning no selection. Only a bar with a positive value can be selected or show the tooltip.
 */
@Composable
private fun NewStepWeekContentBar(
    modifier: Modifier,
    bars: List<StepChartBarData>,
    maxValue: Int,
    goal: Int,
    isCurrentPage: Boolean,
    staticBarColor: Boolean,
    startBarAnimProvider: () -> Boolean
) {
    var selectedTime by remember { mutableLongStateOf(-1L) }
    // Each time this becomes the current page with nothing selected, today's start of day is
    // selected; if no bar time equals it, no bar counts as selected.
    LaunchedEffect(isCurrentPage) {
        if (isCurrentPage && selectedTime == -1L) {
            selectedTime = CalendarDateUtils.startOfDay(System.currentTimeMillis())
        }
    }
    LaunchedEffect(bars) {
        // Drop the selection when the selected day is no longer part of the data
        if (selectedTime != -1L) {
            if (bars.firstOrNull { selectedTime == it.time } == null) {
                selectedTime = -1L
            }
        }
    }
    val context = LocalContext.current
    val screenWidth = remember { mutableIntStateOf(DensityUtil.getScreenWidth(context)) }
    val rtl = isRtl()
    val barCount = bars.size
    // Recomputed only when the bars list changes; it is true only if some bar's time equals
    // today's start of day exactly.
    val containsToday by remember(bars) {
        val today = CalendarDateUtils.startOfDay(System.currentTimeMillis())
        mutableStateOf(bars.map { it.time }.contains(today))
    }
    // Width of this layout in pixels, used to test whether the tooltip would run past either edge;
    // it stays 0 until the first measurement.
    var contentWidth by remember { mutableStateOf(0) }

    ConstraintLayout(
        modifier
            .fillMaxSize()
            .onSizeChanged { contentWidth = it.width }
    ) {
        // Each bar gets three references, for the bar, its arrow and its tooltip, created on every
        // pass so index i always refers to bar i.
        val barRefs = List(barCount) { createRef() }
        val arrowRefs = List(barCount) { createRef() }
        val tipRefs = List(barCount) { createRef() }

        bars.forEachIndexed { index, bar ->
            val barModifier = Modifier.constrainAs(barRefs[index]) {
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                height = Dimension.fillToConstraints
            }
            val isSelected = selectedTime == bar.time && bar.value > 0.0
            NewWeekBarItem(
                barModifier,
                bar,
                goal,
                maxValue,
                isSelected,
                { selectedTime = bar.time },
                isCurrentPage,
                staticBarColor,
                containsToday,
                startBarAnimProvider
            )
            if (selectedTime == bar.time && bar.value > 0.0) {
                // The placement state is remembered inside this branch, so it is dropped when the
                // bar is deselected and starts fresh each time a bar is selected again.
                var tipOffsetX by remember { mutableStateOf<Float?>(null) }
                var tipWidth by remember { mutableStateOf<Int?>(null) }
                var alignStart by remember { mutableStateOf<Boolean?>(null) }
                var alignEnd by remember { mutableStateOf<Boolean?>(null) }
                var tipPlaced by remember { mutableStateOf(false) }
                val tipAlpha = remember { Animatable(0f) }
                // The tooltip starts fully transparent and fades in only after the overflow check
                // below sets tipPlaced, so the first centred placement, which may overflow, is
                // never visible.
                LaunchedEffect(tipPlaced) {
                    if (tipPlaced) {
                        tipAlpha.animateTo(1f)
                    }
                }
                LaunchedEffect(contentWidth, tipOffsetX, tipWidth) {
                    // Keep the tooltip inside the chart by aligning it to the arrow edge when it would overflow
                    val offset = tipOffsetX
                    val width = tipWidth
                    // Once either alignment is true, later measurements are ignored, so
                    // re-measuring the moved tooltip cannot flip it back. Example: in a
                    // left-to-right layout, x = -10 sets alignStart, which pins the tooltip's
                    // start to the arrow's start so the tooltip extends toward the end.
                    if (offset != null && width != null && contentWidth > 0 && alignStart != true && alignEnd != true) {
                        val overflowStart = offset < 0f
                        val overflowEnd = offset + width > contentWidth
                        // positionInParent measures x from the physical left edge, while start and
                        // end follow layout direction, so in right-to-left layouts an overflow on
                        // the right means aligning to the start, and vice versa.
                        if (rtl) {
                            alignStart = overflowEnd
                            alignEnd = overflowStart
                        } else {
                            alignStart = overflowStart
                            alignEnd = overflowEnd
                        }
                        tipPlaced = true
                    }
                }
                // Without overflow the tooltip is centred over the arrow; in every case its bottom
                // sits on the arrow's top.
                val tipBaseModifier = if (alignStart == true) {
                    Modifier.constrainAs(tipRefs[index]) {
                        start.linkTo(arrowRefs[index].start)
                        bottom.linkTo(arrowRefs[index].top)
                    }
                } else if (alignEnd == true) {
                    Modifier.constrainAs(tipRefs[index]) {
                        end.linkTo(arrowRefs[index].end)
                        bottom.linkTo(arrowRefs[index].top)
                    }
                } else {
                    Modifier.constrainAs(tipRefs[index]) {
                        start.linkTo(arrowRefs[index].start)
                        end.linkTo(arrowRefs[index].end)
                        bottom.linkTo(arrowRefs[index].top)
                    }
                }
                // Alpha comes from tipAlpha at draw time, and position and width are reported back
                // to the placement effect. Padding comes after clip and background, so it spaces
                // the text inside the rounded box.
                val tipModifier = tipBaseModifier
                    .graphicsLayer { alpha = tipAlpha.value }
                    .onGloballyPositioned { tipOffsetX = it.positionInParent().x }
                    .onSizeChanged { tipWidth = it.width }
                    .height(43.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(AppColors.textPrimary.copy(alpha = 0.9f))
                    .padding(horizontal = 16.dp, vertical = 4.dp)
                ConstraintLayout(tipModifier) {
                    val (stepsRef, dateRef) = createRefs()
                    // The step count is shown as a whole number, truncating the value toward zero.
                    Text(
                        text = bar.value.toLong().toString(),
                        modifier = Modifier.constrainAs(stepsRef) {
                            top.linkTo(parent.top)
                            bottom.linkTo(dateRef.top)
                            start.linkTo(parent.start)
                        },
                        style = AppTypography.bold.copy(color = Color.White, fontSize = 14.sp)
                    )
                    // The bar's date, formatted by the platform for the current locale with day
                    // and month but no year.
                    Text(
                        text = DateUtils.formatDateTime(
                            context,
                            bar.time,
                            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR
                        ),
                        modifier = Modifier.constrainAs(dateRef) {
                            top.linkTo(stepsRef.bottom)
                            bottom.linkTo(parent.bottom)
                            start.linkTo(parent.start)
                        },
                        style = AppTypography.regular.copy(color = Color.White.copy(alpha = 0.6f), fontSize = 10.sp)
                    )
                }
                // A small downward arrow, 14 by 7 dp, centred horizontally on the selected bar and
                // resting on the bar item's top edge; it fades together with the tooltip.
                ChartTriangleBottom(
                    Modifier
                        .graphicsLayer { alpha = tipAlpha.value }
                        .size(14.dp, 7.dp)
                        .constrainAs(arrowRefs[index]) {
                            bottom.linkTo(barRefs[index].top)
                            start.linkTo(barRefs[index].start)
                            end.linkTo(barRefs[index].end)
                        }
                )
            }
        }
        val refArray = barRefs.toTypedArray()
        // SpreadInside puts the first and last bars at the edges and spaces the rest evenly;
        // reversing the array in right-to-left layouts puts the first bar on the right.
        if (rtl) {
            createHorizontalChain(*refArray.reversedArray(), chainStyle = ChainStyle.SpreadInside)
        } else {
            createHorizontalChain(*refArray, chainStyle = ChainStyle.SpreadInside)
        }
    }
}

/**
 * Fills a triangle whose top edge spans the full width and whose apex is at the bottom centre, in
 * the tooltip's colour.
 */
@Composable
fun ChartTriangleBottom(modifier: Modifier) {
    Canvas(modifier) {
        val width = size.width
        val height = size.height
        val path = Path()
        path.moveTo(0f, 0f)
        path.lineTo(width, 0f)
        path.lineTo(width / 2f, height)
        path.close()
        drawPath(path, AppColors.textPrimary.copy(alpha = 0.9f))
    }
}

/**
 * Draws one bar: a track, a coloured bar whose height is value / maxValue of the measured height,
 * an optional goal icon, and a label area above the bar. Height and color animate only when the
 * week contains today, this is the current page, and either bar animation is enabled or the bar's
 * data changed after first composition.
 */
@Composable
private fun NewWeekBarItem(
    modifier: Modifier,
    bar: StepChartBarData,
    goal: Int,
    maxValue: Int,
    selected: Boolean,
    onClick: () -> Unit,
    isCurrentPage: Boolean,
    staticBarColor: Boolean,
    containsToday: Boolean,
    startBarAnimProvider: () -> Boolean
) {
    val startBarAnim = startBarAnimProvider()
    // Default length of the height animation in milliseconds, overwritten by whatever
    // ObserveBarAnimDuration reports for this bar.
    var animDuration by remember { mutableIntStateOf(500) }
    ObserveBarAnimDuration(bar, { animDuration = it })
    var barChanged by remember { mutableStateOf(false) }
    var lastValue by remember { mutableFloatStateOf(-1f) }
    var lastMaxValue by remember { mutableIntStateOf(0) }
    // Tracks whether the data changed after the first run. lastValue -1 marks the first run, which
    // records the value and leaves barChanged false. A later new value, such as 5000 to 6000, sets
    // barChanged true; an unchanged value with a new maxValue takes barChanged from the maxValue
    // comparison.
    LaunchedEffect(bar.value, maxValue) {
        if (lastValue == bar.value.toFloat()) {
            barChanged = lastMaxValue != maxValue
        } else {
            barChanged = lastValue != -1f
            lastValue = bar.value.toFloat()
        }
        lastMaxValue = maxValue
    }
    val density = LocalDensity.current
    var availableHeight by remember { mutableFloatStateOf(0f) }
    var goalHeight by remember { mutableFloatStateOf(0f) }
    // Both heights are pixels of availableHeight and stay unchanged while maxValue is 0, which
    // avoids dividing by zero. Example: 200 px available, goal 8000 and max 10000 give a goal
    // height of 160 px.
    LaunchedEffect(availableHeight, goal, maxValue) {
        if (maxValue > 0) {
            goalHeight = availableHeight * (goal.toFloat() / maxValue)
        }
    }
    var barHeight by remember { mutableFloatStateOf(0f) }
    LaunchedEffect(bar.value, maxValue, availableHeight) {
        if (maxValue > 0) {
            barHeight = availableHeight * (bar.value.toFloat() / maxValue)
        }
    }
    val heightPx: Float
    // The Animatable is remembered only inside this branch, so each time the branch is entered
    // again the bar grows from 0 to its height, using animDuration as it is when the effect
    // starts. Heights below 2 dp are raised to 2 dp so empty days still show a stub.
    if (containsToday && (startBarAnim || barChanged) && isCurrentPage) {
        val heightAnim = remember { Animatable(0f) }
        LaunchedEffect(barHeight) {
            heightAnim.animateTo(barHeight, tween(animDuration, easing = barEasing))
        }
        heightPx = max(heightAnim.value, with(density) { 2.dp.toPx() })
    } else {
        heightPx = max(barHeight, with(density) { 2.dp.toPx() })
    }
    // A mutable holder updated on every composition, so the label always reads the current
    // selection.
    val selectedState = remember { mutableStateOf(false) }
    selectedState.value = selected
    var itemWidth by remember { mutableFloatStateOf(0f) }

    // Width is capped at the bar plus padding on both sides; the measured height minus that
    // padding becomes availableHeight, matching the chart's chartHeight.
    Box(
        modifier = modifier
            .fillMaxHeight()
            .widthIn(max = barWidth + barPadding * 2)
            .onSizeChanged {
                itemWidth = it.width.toFloat()
                availableHeight = it.height - with(density) { (barPadding * 2).toPx() }
            },
        contentAlignment = Alignment.BottomCenter
    ) {
        // A full-height track behind the bar; a corner radius of barWidth rounds both ends.
        Box(
            Modifier
                .fillMaxSize()
                .padding(barPadding)
                .clip(RoundedCornerShape(barWidth))
                .background(AppColors.barTrack)
        )
        // With staticBarColor the color depends only on whether the value reached the goal.
        // Otherwise the displayed height must also have reached goalHeight, so a growing bar
        // switches to the goal color only as it passes the goal line.
        val barColor: Color = if (staticBarColor) {
            if (bar.value >= goal) {
                AppColors.goalReachedColor()
            } else {
                AppColors.primaryColor().copy(alpha = 0.15f)
            }
        } else {
            if (heightPx >= goalHeight && bar.value >= goal) {
                AppColors.goalReachedColor()
            } else {
                AppColors.primaryColor().copy(alpha = 0.15f)
            }
        }
        // The color transitions over 500 ms in the same cases as the height animation; otherwise
        // it changes at once.
        val animatedColor = if (containsToday && (startBarAnim || barChanged) && isCurrentPage) {
            val colorState by animateColorAsState(barColor, tween(500, easing = barEasing), label = "")
            colorState
        } else {
            barColor
        }
        // A selected bar gets a tinted surround, goal-coloured once its height reaches the goal
        // line; an unselected bar's surround matches the track.
        val highlightColor = if (selected) {
            if (heightPx >= goalHeight) {
                AppColors.goalReachedColor().copy(alpha = 0.2f)
            } else {
                AppColors.primaryColor().copy(alpha = 0.08f)
            }
        } else {
            AppColors.barTrack
        }
        // Modifier order matters here. The highlight is drawn around the padding, the inner clip
        // rounds the bar itself, and the click only works for positive values, matching the
        // tooltip check. The padding sits outside the fixed height, so the highlight extends
        // barPadding beyond the bar on every side.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .clip(RoundedCornerShape(barSelectedCornerRadius))
                .background(highlightColor)
                .padding(barPadding)
                .clip(RoundedCornerShape(barCornerRadius))
                .clickable(enabled = bar.value > 0.0, onClick = { onClick() })
                .fillMaxWidth()
                .height(with(density) { heightPx.toDp() })
                .drawBehind { drawRect(animatedColor) },
            contentAlignment = Alignment.Center
        ) {
            // The goal icon only fits once the bar has reached the goal line and is tall enough
            val showGoalIcon = heightPx >= goalHeight && heightPx >= with(density) { 24.dp.toPx() }
            if (showGoalIcon) {
                // The goal animation plays once, and only when today's week is animating changed
                // data on the current page; it restarts whenever the composition loads or
                // staticBarColor changes. In every other case a static icon is shown.
                if (containsToday && startBarAnim && barChanged && isCurrentPage) {
                    val compositionResult = rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.goal_reached))
                    val lottieAnimatable = rememberLottieAnimatable()
                    val composition by compositionResult
                    LaunchedEffect(composition, staticBarColor) {
                        lottieAnimatable.animate(composition, iterations = 1)
                    }
                    LottieView(
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .padding(top = 8.dp)
                            .size(12.dp),
                        composition = lottieAnimatable.composition,
                        progress = { lottieAnimatable.progress }
                    )
                } else {
                    AppIcon(
                        painterResource(R.drawable.ic_goal_reached),
                        Modifier
                            .align(Alignment.TopCenter)
                            .padding(top = 8.dp)
                            .size(12.dp)
                    )
                }
            }
        }
        // The label box covers the empty space above the bar plus twice labelSpacing, and receives
        // the current selection and value.
        WeekBarLabel(
            Modifier
                .align(Alignment.TopCenter)
                .height(with(density) { (availableHeight - heightPx).toDp() } + labelSpacing * 2),
            selectedState.value,
            bar.value
        )
    }
}

/**
 * Places one label per column, each capped at the same width as a bar item and chained the same
 * way, so each label sits under the bar with the same index.
 */
@Composable
private fun XAxis(modifier: Modifier, labels: List<StepChartXAxisData>) {
    val rtl = isRtl()
    ConstraintLayout(modifier.fillMaxWidth()) {
        val refs = List(labels.size) { createRef() }
        labels.forEachIndexed { index, label ->
            Column(
                modifier = Modifier
                    .constrainAs(refs[index]) {
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    }
                    .widthIn(max = barWidth + barPadding * 2),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Highlighted labels are bold at full opacity and the others regular at half
                // opacity; both fit long text through AutoSizeText instead of wrapping it.
                if (label.isHighlighted) {
                    AutoSizeText(
                        text = label.label,
                        modifier = Modifier
                            .padding(barPadding)
                            .fillMaxWidth(),
                        color = AppColors.textPrimary,
                        textAlign = TextAlign.Center,
                        softWrap = false,
                        style = AppTypography.bold.copy(fontSize = 12.sp),
                        sizeConfig = AutoSizeConfig()
                    )
                } else {
                    AutoSizeText(
                        text = label.label,
                        modifier = Modifier
                            .padding(barPadding)
                            .fillMaxWidth(),
                        color = AppColors.textPrimary.copy(alpha = 0.5f),
                        textAlign = TextAlign.Center,
                        softWrap = false,
                        style = AppTypography.regular.copy(fontSize = 12.sp),
                        sizeConfig = AutoSizeConfig()
                    )
                }
            }
        }
        val refArray = refs.toTypedArray()
        if (rtl) {
            createHorizontalChain(*refArray.reversedArray(), chainStyle = ChainStyle.SpreadInside)
        } else {
            createHorizontalChain(*refArray, chainStyle = ChainStyle.SpreadInside)
        }
    }
}

/**
 * Stacks the y-axis labels over the full height with SpaceBetween, first at the top and last at
 * the bottom, aligned toward the bars. Every label reports its height through the callback, so the
 * last height reported sets the chart's half-height offset.
 */
@Composable
private fun Yaxis(
    modifier: Modifier,
    labels: List<StepChartYAxisData>,
    onLabelHeightChanged: (Int) -> Unit
) {
    Column(
        modifier = modifier.fillMaxHeight(),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.End
    ) {
        for (label in labels) {
            Text(
                text = label.label,
                modifier = Modifier.onSizeChanged { onLabelHeightChanged(it.height) },
                style = AppTypography.regular.copy(
                    color = AppColors.textPrimary.copy(alpha = 0.4f),
                    fontSize = 12.sp
                )
            )
        }
    }
}
