package app.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationEndReason
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.breath.HeightSpacer
import app.drawing.outlineBorder
import app.format.NumberFormatter
import app.main.DayPageItem
import app.main.MainHomeData
import app.main.MainHomeState
import app.main.ViewEvent
import app.main.WeatherChartLoader
import app.theme.AppColors
import app.theme.AppTypography
import app.widgets.ResIcon

// The rings of the day page: steps, calories and distance, for today (live values through
// providers, animated) and for past days (the page's own values). The active-time ring is in
// TimeTodayItem.kt.

/** The outer size of a day ring and of the disc inside it. */
val progressRingSize: Dp = 220.dp
val innerContentSize: Dp = 172.dp

/** The easing of the rings filling up. */
val progressEasing: Easing = FastOutSlowInEasing

/**
 * The goal button beside a ring: opens the goals. While the screen is a preview (locked), it is
 * dimmed and does nothing.
 */
@Composable
fun topPanelActions(
    modifier: Modifier,
    enabled: Boolean,
    locked: Boolean,
    panelState: Int,
    onEvent: (ViewEvent) -> Unit,
    isStepCurrentDayProvider: () -> Boolean,
) {
    val clickable = enabled && !locked
    Box(
        modifier = modifier
            .size(36.dp)
            .clip(CircleShape)
            .background(AppColors.accent(if (clickable) 0.1f else 0.05f))
            .clickable(enabled = clickable) { onEvent(ViewEvent.SettingItemClick(SettingEntries.GOALS)) }
            .testTag("goalButton$panelState"),
        contentAlignment = Alignment.Center
    ) {
        ResIcon(painterResource(if (isStepCurrentDayProvider()) R.drawable.ic_goal_arrow else R.drawable.ic_goal_arrow_light), Modifier.size(16.dp))
    }
}

/** One day ring: the progress arc, the value in the middle and what the goal is under it. */
@Composable
private fun DayGoalRing(
    modifier: Modifier,
    progress: Float,
    done: Boolean,
    isToday: Boolean,
    value: String,
    label: String,
    valueTag: String,
    onLabelClick: (() -> Unit)?,
) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Box(
            modifier = Modifier
                .size(progressRingSize)
                .outlineBorder(6.dp, if (done) AppColors.accent().copy(alpha = 0.2f) else AppColors.inactiveRing, CircleShape)
                .padding(6.dp)
        ) {
            if (isToday) {
                Box(
                    modifier = Modifier
                        .size(12.dp)
                        .background(AppColors.accent(), RoundedCornerShape(12.dp))
                        .align(Alignment.TopCenter)
                )
            }
            CircularProgressIndicator(
                progress = { progress },
                modifier = Modifier.fillMaxSize(),
                color = AppColors.accent(),
                strokeWidth = 12.dp,
                trackColor = AppColors.inactiveRing,
                strokeCap = StrokeCap.Round,
            )
        }
        Column(
            modifier = Modifier
                .size(innerContentSize)
                .clip(CircleShape)
                .background(if (done) AppColors.accent() else AppColors.inactiveRing),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            ResIcon(
                painterResource(if (done) R.drawable.ic_check_done else R.drawable.ic_walk),
                Modifier.size(if (done) 32.dp else 24.dp),
                if (done) androidx.compose.ui.graphics.Color.Unspecified else AppColors.primaryText
            )
            Text(
                text = value,
                modifier = Modifier.testTag(valueTag),
                style = AppTypography.numberStyle.copy(
                    color = if (done) AppColors.onAccentText else AppColors.primaryText,
                    fontSize = 44.sp
                )
            )
            Text(
                text = label,
                modifier = if (onLabelClick != null) Modifier.clickable(onClick = onLabelClick) else Modifier,
                style = AppTypography.bodyStyle.copy(
                    color = if (done) AppColors.onAccentText else AppColors.primaryText,
                    fontSize = 14.sp
                )
            )
        }
    }
}

/** The ring of today's steps with the entry to add steps by hand, and the small rings of the other values. */
@Composable
fun MainHomeStepTodayItem(
    modifier: Modifier,
    state: MainHomeState,
    onEvent: (ViewEvent) -> Unit,
    pageItemProvider: () -> DayPageItem,
    fullStateProvider: () -> Boolean,
    stepProgressValueProvider: () -> Float,
    timeProgressValueProvider: () -> Float,
    distanceProgressValueProvider: () -> Float,
    calorieProgressValueProvider: () -> Float,
    lastValueProvider: () -> Int,
    delayDisplayValueProvider: () -> Int,
    fullStateAnimEnableProvider: () -> Boolean,
    isStepCurrentDayProvider: () -> Boolean,
    isActive: Boolean,
) {
    val pageItem = pageItemProvider()
    Column(modifier = modifier) {
        Box(modifier = Modifier.fillMaxWidth()) {
            DayGoalRing(
                Modifier.align(Alignment.TopCenter),
                if (pageItem.isCurrentDay) stepProgressValueProvider() else 0f,
                pageItem.isCurrentDay && fullStateProvider(),
                pageItem.isCurrentDay,
                NumberFormatter.format(maxOf(0, delayDisplayValueProvider())),
                stringResource(R.string.goal_value, NumberFormatter.format(state.stepGoal)),
                "todaySteps",
                if (state.isPreview) null else ({ onEvent(ViewEvent.SettingItemClick(SettingEntries.GOALS)) })
            )
            Text(
                text = stringResource(R.string.p06_edit_steps),
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .clip(RoundedCornerShape(16.dp))
                    .background(AppColors.accent(0.1f))
                    .clickable { onEvent(ViewEvent.EditStepClick) }
                    .padding(horizontal = 12.dp, vertical = 6.dp)
                    .testTag("editSteps"),
                style = AppTypography.medium.copy(color = AppColors.accent(), fontSize = 13.sp)
            )
            if (state.multiGoalSwitchOpen) {
                topPanelActions(Modifier.align(Alignment.BottomEnd), true, state.isPreview, state.currentPage, onEvent, isStepCurrentDayProvider)
            }
        }
        HeightSpacer(26.dp)
        HomeSmallCirclePanel(
            Modifier, pageItem, !state.isMetricUnits, !state.isMetricUnits, state.multiGoalSwitchOpen, 0, onEvent,
            stepProgressValueProvider(), timeProgressValueProvider(), calorieProgressValueProvider(),
            distanceProgressValueProvider(), pageItem.isCurrentDay
        )
    }
}

/** A past day's step ring: its own steps against its own goal. */
@Composable
fun stepDayCommonItem(
    modifier: Modifier,
    pageItem: DayPageItem,
    onEvent: (ViewEvent) -> Unit,
    state: MainHomeState,
    isResumed: Boolean,
) {
    val progress = stepProgress(pageItem)
    Column(modifier = modifier) {
        DayGoalRing(
            Modifier.align(Alignment.CenterHorizontally),
            progress,
            progress >= 1f,
            pageItem.isCurrentDay,
            NumberFormatter.format(pageItem.otherData.currentDayStep),
            stringResource(R.string.goal_value, NumberFormatter.format(pageItem.goal)),
            "daySteps",
            null
        )
        HeightSpacer(26.dp)
        HomeSmallCirclePanel(
            Modifier, pageItem, !state.isMetricUnits, !state.isMetricUnits, state.multiGoalSwitchOpen, 0, onEvent,
            progress, distanceProgress(pageItem, true), calorieProgress(pageItem, true),
            fatProgress(pageItem, true), pageItem.isCurrentDay
        )
    }
}

@Composable
private fun FloatTodayPanel(
    modifier: Modifier,
    state: MainHomeState,
    pageItem: DayPageItem,
    selectedIndex: Int,
    progress: Float,
    done: Boolean,
    value: String,
    goal: String,
    valueTag: String,
    stepProgress: Float,
    timeProgress: Float,
    distanceProgress: Float,
    calorieProgress: Float,
    onEvent: (ViewEvent) -> Unit,
    isStepCurrentDayProvider: () -> Boolean,
) {
    Column(modifier = modifier) {
        Box(modifier = Modifier.fillMaxWidth()) {
            DayGoalRing(
                Modifier.align(Alignment.TopCenter),
                progress,
                done,
                pageItem.isCurrentDay,
                value,
                stringResource(R.string.goal_value, goal),
                valueTag,
                if (state.isPreview) null else ({ onEvent(ViewEvent.SettingItemClick(SettingEntries.GOALS)) })
            )
            if (state.multiGoalSwitchOpen) {
                topPanelActions(Modifier.align(Alignment.BottomEnd), true, state.isPreview, state.currentPage, onEvent, isStepCurrentDayProvider)
            }
        }
        HeightSpacer(26.dp)
        HomeSmallCirclePanel(
            Modifier, pageItem, !state.isMetricUnits, !state.isMetricUnits, state.multiGoalSwitchOpen, selectedIndex, onEvent,
            stepProgress, timeProgress, calorieProgress, distanceProgress, pageItem.isCurrentDay
        )
    }
}

/** Today's calories against the calorie goal. */
@Composable
fun calorieTodayTopPanel(
    modifier: Modifier,
    state: MainHomeState,
    pageItemProvider: () -> DayPageItem,
    fullStateProvider: () -> Boolean,
    stepProgressValueProvider: () -> Float,
    timeProgressValueProvider: () -> Float,
    distanceProgressValueProvider: () -> Float,
    calorieProgressValueProvider: () -> Float,
    delayDisplayValueProvider: () -> Float,
    fullStateAnimEnableProvider: () -> Boolean,
    onEvent: (ViewEvent) -> Unit,
    isActive: Boolean,
    isStepCurrentDayProvider: () -> Boolean,
) {
    val pageItem = pageItemProvider()
    FloatTodayPanel(
        modifier, state, pageItem, 1,
        if (pageItem.isCurrentDay) calorieProgressValueProvider() else 0f,
        pageItem.isCurrentDay && fullStateProvider(),
        WeatherChartLoader.formatOneDecimal(maxOf(0f, delayDisplayValueProvider())),
        NumberFormatter.format(state.calorieGoal),
        "todayCalories",
        stepProgressValueProvider(), timeProgressValueProvider(), distanceProgressValueProvider(), calorieProgressValueProvider(),
        onEvent, isStepCurrentDayProvider
    )
}

/** A past day's calories against that day's calorie goal. */
@Composable
fun calorieTodayTopCommonItem(
    modifier: Modifier,
    state: MainHomeState,
    pageItem: DayPageItem,
    onEvent: (ViewEvent) -> Unit,
    isResumed: Boolean,
) {
    val progress = calorieProgress(pageItem, true)
    FloatTodayPanel(
        modifier, state, pageItem, 1, progress, progress >= 1f,
        WeatherChartLoader.formatOneDecimal(pageItem.otherData.currentDayCalories),
        NumberFormatter.format(pageItem.calorieGoal),
        "dayCalories",
        stepProgress(pageItem), distanceProgress(pageItem, true), fatProgress(pageItem, true), progress,
        onEvent, { false }
    )
}

/** Today's distance against the distance goal (km or miles). */
@Composable
fun distanceTodayTopPanel(
    modifier: Modifier,
    state: MainHomeState,
    pageItemProvider: () -> DayPageItem,
    fullStateProvider: () -> Boolean,
    stepProgressValueProvider: () -> Float,
    timeProgressValueProvider: () -> Float,
    distanceProgressValueProvider: () -> Float,
    calorieProgressValueProvider: () -> Float,
    delayDisplayValueProvider: () -> Float,
    fullStateAnimEnableProvider: () -> Boolean,
    onEvent: (ViewEvent) -> Unit,
    isActive: Boolean,
    isStepCurrentDayProvider: () -> Boolean,
) {
    val pageItem = pageItemProvider()
    FloatTodayPanel(
        modifier, state, pageItem, 3,
        if (pageItem.isCurrentDay) distanceProgressValueProvider() else 0f,
        pageItem.isCurrentDay && fullStateProvider(),
        WeatherChartLoader.formatTwoDecimals(maxOf(0f, delayDisplayValueProvider())),
        WeatherChartLoader.formatTwoDecimals(state.distanceGoal),
        "todayDistance",
        stepProgressValueProvider(), timeProgressValueProvider(), distanceProgressValueProvider(), calorieProgressValueProvider(),
        onEvent, isStepCurrentDayProvider
    )
}

/** A past day's distance against that day's distance goal. */
@Composable
fun DistanceTodayTopCommonItem(
    modifier: Modifier,
    state: MainHomeState,
    pageItem: DayPageItem,
    onEvent: (ViewEvent) -> Unit,
    isResumed: Boolean,
) {
    val progress = fatProgress(pageItem, true)
    FloatTodayPanel(
        modifier, state, pageItem, 3, progress, progress >= 1f,
        WeatherChartLoader.formatTwoDecimals(pageItem.otherData.currentDayDistance),
        WeatherChartLoader.formatTwoDecimals(pageItem.distanceGoal),
        "dayDistance",
        stepProgress(pageItem), distanceProgress(pageItem, true), progress, calorieProgress(pageItem, true),
        onEvent, { false }
    )
}

/**
 * Moves a ring to [value] / [goal] (kept just short of full until the goal is reached) and reports
 * every step of the way; sets the first flag of [progressFinish] when it got there. Inactive pages
 * jump at once.
 */
@Composable
private fun GoalProgressEffect(
    value: Float,
    goal: Float,
    isActive: Boolean,
    progressFinish: MutableState<Pair<Boolean, Boolean>>,
    progressValueCallback: (Float) -> Unit,
) {
    val progressAnim = remember { Animatable(0f) }
    LaunchedEffect(value, goal, isActive) {
        if (goal <= 0f) return@LaunchedEffect
        val ratio = value / goal
        val target = if (ratio > 0.99f && ratio < 1.0f) 0.99f else ratio
        val result = progressAnim.animateTo(target, tween(durationMillis = if (isActive) 1000 else 0, easing = progressEasing))
        if (result.endReason == AnimationEndReason.Finished) {
            progressFinish.value = progressFinish.value.copy(first = true)
        }
    }
    LaunchedEffect(progressAnim.value) { progressValueCallback(progressAnim.value) }
}

/** Counts the shown value from the last one up (or down) to [value], then calls [onFinish]. */
@Composable
private fun CountEffect(
    value: Float,
    isActive: Boolean,
    onFinish: () -> Unit,
    display: (Float) -> Unit,
    lastValue: () -> Float,
    setLastValue: (Float) -> Unit,
) {
    LaunchedEffect(value, isActive) {
        val from = maxOf(0f, lastValue())
        animate(from, value, animationSpec = tween(durationMillis = if (isActive && from != value) 1000 else 0)) { current, _ ->
            display(current)
        }
        setLastValue(value)
        onFinish()
    }
}

@Composable
fun StepProgressEffect(
    state: MainHomeState,
    homeData: MainHomeData,
    isActive: Boolean,
    progressFinish: MutableState<Pair<Boolean, Boolean>>,
    progressValueCallback: (Float) -> Unit,
) = GoalProgressEffect(maxOf(0, state.todayStep).toFloat(), state.stepGoal.toFloat(), isActive, progressFinish, progressValueCallback)

@Composable
fun StepCountEffect(
    state: MainHomeState,
    homeData: MainHomeData,
    isActive: Boolean,
    valueTxtAnimFinish: () -> Unit,
    delayDisplayValue: MutableIntState,
    lastValue: MutableIntState,
) = CountEffect(
    maxOf(0, state.todayStep).toFloat(), isActive, valueTxtAnimFinish,
    { delayDisplayValue.intValue = it.toInt() }, { lastValue.intValue.toFloat() }, { lastValue.intValue = it.toInt() }
)

@Composable
fun CalorieProgressEffect(
    state: MainHomeState,
    homeData: MainHomeData,
    isActive: Boolean,
    progressFinish: MutableState<Pair<Boolean, Boolean>>,
    progressValueCallback: (Float) -> Unit,
) = GoalProgressEffect(maxOf(0f, state.todayCalories), state.calorieGoal.toFloat(), isActive, progressFinish, progressValueCallback)

@Composable
fun CalorieCountEffect(
    state: MainHomeState,
    homeData: MainHomeData,
    isActive: Boolean,
    valueTxtAnimFinish: () -> Unit,
    delayDisplayValue: MutableFloatState,
    lastValue: MutableFloatState,
) = CountEffect(
    maxOf(0f, state.todayCalories), isActive, valueTxtAnimFinish,
    { delayDisplayValue.floatValue = it }, { lastValue.floatValue }, { lastValue.floatValue = it }
)

@Composable
fun DistanceProgressEffect(
    state: MainHomeState,
    homeData: MainHomeData,
    isActive: Boolean,
    progressFinish: MutableState<Pair<Boolean, Boolean>>,
    progressValueCallback: (Float) -> Unit,
) = GoalProgressEffect(maxOf(0f, state.todayDistance), state.distanceGoal, isActive, progressFinish, progressValueCallback)

@Composable
fun DistanceCountEffect(
    state: MainHomeState,
    homeData: MainHomeData,
    isActive: Boolean,
    valueTxtAnimFinish: () -> Unit,
    delayDisplayValue: MutableFloatState,
    lastValue: MutableFloatState,
) = CountEffect(
    maxOf(0f, state.todayDistance), isActive, valueTxtAnimFinish,
    { delayDisplayValue.floatValue = it }, { lastValue.floatValue }, { lastValue.floatValue = it }
)
