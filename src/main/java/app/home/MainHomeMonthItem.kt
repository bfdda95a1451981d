package app.home

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.main.WeekMonthPageItem
import app.main.MainHomeState
import app.main.MonthTimeUtils
import app.main.ViewEvent
import app.steps.dayTimestampOf
import app.steps.todayTimestamp
import app.events.ActionLogger
import app.layout.MonthBarChart
import app.layout.MonthStepChart
import app.layout.monthChartHeight
import app.layout.monthChartLabelHeight
import app.theme.AppColors

/**
 * 主题：月视图滚动页。
 *
 */
@Composable
fun MainHomeMonthItem(
    modifier: Modifier,
    state: MainHomeState,
    onEvent: (ViewEvent) -> Unit,
    monthBackTodayClickProvider: () -> Int,
    selectBottomHomeProvider: () -> Boolean,
    stepTabClickProvider: () -> Int,
) {

    val scrollState = rememberScrollState()
    val rangeTab = state.selectedRangeTab
    val backTodayClick = monthBackTodayClickProvider()

    // 点击回到今日时，滚动回顶部
    LaunchedEffect(backTodayClick) {
        // The counter must be above zero, so its starting value does not trigger a scroll. It acts
        // only while rangeTab is 2.
        if (backTodayClick > 0 && rangeTab == 2) {
            scrollState.scrollTo(0)
        }
    }

    val stepTabClick = stepTabClickProvider()
    // 再次点击步数页签：未在顶部则滚回顶部，否则通知切换页签
    LaunchedEffect(stepTabClick) {
        // Runs whenever the counter changes. A second tap first scrolls to the top, and switching
        // tabs happens only if the view is already there.
        if (stepTabClick >= 0 && rangeTab == 2) {
            try {
                if (scrollState.value > 0) {
                    scrollState.animateScrollTo(0)
                } else {
                    onEvent(ViewEvent.SwitchTab(0, true))
                }
            } catch (e: Exception) {
            }
        }
    }

    Box(modifier = modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(horizontal = 20.dp)
        ) {
            StepMonthChartCard1(state, onEvent, selectBottomHomeProvider)
            MonthDataSummary(Modifier, state.monthSummary, state.selectedDataType, "", state.useMetric, state.weightUnit)
            HomeShortcutSection(Modifier, onEvent)
        }
    }

}
/**
 * 主题：月视图（包含-回到今日）
 *
 */
@Composable
fun StepMonthChartCard1(
    state: MainHomeState,
    onEvent: (ViewEvent) -> Unit,
    selectBottomHomeProvider: () -> Boolean,
) {
    val context = LocalContext.current
    var currentPage by remember { mutableStateOf(WeekMonthPageItem()) }
    var pagerStateHolder by remember { mutableStateOf<PagerState?>(null) }
    val records = state.monthRecords
    // Recomputed only when records change. The placeholder below keeps the card's height, so the
    // footer does not jump when data arrives.
    val isLoading by remember(records) { mutableStateOf(state.monthRecords.isEmpty()) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(AppColors.cardBackground)
            .padding(start = 14.dp, top = 20.dp, end = 8.dp, bottom = 20.dp)
    ) {
        MonthChartHeader(
            Modifier.padding(start = 6.dp, end = 16.dp),
            currentPage.summary.title(context),
            currentPage.summary.totalText(state.selectedDataType),
            currentPage.summary.averageText(state.selectedDataType),
            monthUnitText(state.selectedDataType, state.useMetric, state.weightUnit),
            pagerStateHolder,
            state.showBackToToday
        )
        if (isLoading) {
            // 数据未加载时占位，保持图表高度
            Box(
                Modifier
                    .height((monthChartHeight + monthChartLabelHeight).dp)
                    .fillMaxWidth()
            )
        } else {
            StepMonthViewPager1(
                state,
                onEvent,
                { currentPage = it },
                { pagerStateHolder = it },
                selectBottomHomeProvider
            )
        }
        MonthChartFooter(Modifier)
    }
}
/**
 * 主题：月步数分页器
 *
 */
@Composable
private fun StepMonthViewPager1(
    state: MainHomeState,
    onEvent: (ViewEvent) -> Unit,
    onPageSelected: (WeekMonthPageItem) -> Unit,
    onPagerStateReady: (PagerState) -> Unit,
    selectBottomHomeProvider: () -> Boolean,
) {
    val isBottomHomeSelected = selectBottomHomeProvider()
    val dataType = state.selectedDataType
    val context = LocalContext.current
    val pages = state.monthPages
    //月总页数
    val pageCount = pages.size
    // Each flag is reseeded whenever its state value changes, and is set false locally when
    // back-to-today is cancelled. Charts get it through a lambda, so they read the latest value.
    var durationShown by remember(state.durationChartShown) { mutableStateOf(state.durationChartShown) }
    var caloriesShown by remember(state.caloriesChartShown) { mutableStateOf(state.caloriesChartShown) }
    var distanceShown by remember(state.distanceChartShown) { mutableStateOf(state.distanceChartShown) }
    var stepsShown by remember(state.stepsChartShown) { mutableStateOf(state.stepsChartShown) }

    // 根据选中日期计算初始页，找不到时退回第一页
    val initialPage by remember {
        val index = try {
            val target = MonthTimeUtils.dayStartOf(state.selectedDate)
            val page = pages.firstOrNull { target >= it.summary.startTime && target <= it.summary.endTime }
            if (page != null) pages.indexOf(page) else -1
        } catch (e: Exception) {
            -1
        }
        if (index >= 0) mutableIntStateOf(index) else mutableIntStateOf(0)
    }
    val pagerState = rememberPagerState(initialPage = initialPage, initialPageOffsetFraction = 0f) { pageCount }

    LaunchedEffect(pagerState) {
        onPagerStateReady(pagerState)
    }

    LaunchedEffect(pagerState.currentPage, pages) {
        if (pages.isNotEmpty()) {
            try {
                // The isNotEmpty check keeps pageCount above zero before the modulo.
                onPageSelected(pages[pagerState.currentPage % pageCount])
            } catch (e: Exception) {
            }
        }
    }

    val isDragged = pagerState.interactionSource.collectIsDraggedAsState().value

    // 选中日期变化时，跳到包含该日期的月份
    var lastSelectedDate by remember { mutableLongStateOf(state.selectedDate) }
    LaunchedEffect(state.selectedDate) {
        try {
            if (lastSelectedDate != state.selectedDate) {
                lastSelectedDate = state.selectedDate
                val target = dayTimestampOf(state.selectedDate)
                val index = pages.indexOfFirst { target >= it.summary.startTime && target <= it.summary.endTime }
                if (index >= 0) {
                    pagerState.animateScrollToPage(index)
                }
            }
        } catch (e: Exception) {
        }
    }

    var lastPageMiddle by remember { mutableStateOf<Long?>(null) }
    var isBackToTodayScroll by remember { mutableStateOf(false) }

    // 翻页停稳后上报埋点并通知当前页是否为本月
    LaunchedEffect(pagerState.currentPage, pagerState.settledPage, isDragged) {
        try {
            // Acts only once the pager has come to rest on the current page, so the partial pages
            // passed during a swipe or an animated scroll are neither logged nor reported.
            if (pagerState.settledPage == pagerState.currentPage) {
                // With no pages the modulo by zero throws, and the catch swallows it.
                val page = pages[pagerState.currentPage % pageCount]
                val now = todayTimestamp()
                val middle = (page.summary.startTime + page.summary.endTime) / 2
                // lastPageMiddle is null on the first settle, so the page shown at start is never
                // logged as a switch. The midpoint identifies a month page; e.g. start 1000 and
                // end 3000 give 2000.
                if (lastPageMiddle != null) {
                    // A settle caused by back-to-today is skipped here because that action logs
                    // its own event.
                    if (lastPageMiddle != middle && !isBackToTodayScroll) {
                        ActionLogger.logEvent(context, "home_month_switch")
                    }
                }
                lastPageMiddle = middle
                val isCurrentMonth = now <= page.summary.endTime && page.summary.startTime <= now
                onEvent(ViewEvent.MonthPageSettled(isCurrentMonth, isDragging = isDragged))
                // Cleared after every settle, so only the one scroll started by back-to-today goes
                // unlogged.
                isBackToTodayScroll = false
            }
        } catch (e: Exception) {
        }
    }

    // 回到今日：跳到本月；取消时重置各图表的展示标记
    LaunchedEffect(state.monthBackToToday) {
        // monthBackToToday is nullable: true jumps to this month, false resets the shown flags,
        // and null does nothing.
        if (state.monthBackToToday == true) {
            try {
                val now = todayTimestamp()
                val page = pages.firstOrNull { now >= it.summary.startTime && now <= it.summary.endTime }
                val index = if (page != null) pages.indexOf(page) else -1
                // The flag is set only when a scroll will really happen; otherwise it would stay
                // true and hide the next user swipe from the log.
                if (index >= 0 && pagerState.currentPage != index) {
                    isBackToTodayScroll = true
                    ActionLogger.logEvent(context, "home_back_click")
                    pagerState.animateScrollToPage(index)
                }
            } catch (e: Exception) {
            }
        } else if (state.monthBackToToday == false) {
            durationShown = false
            caloriesShown = false
            distanceShown = false
            stepsShown = false
        }
    }

    // Held as keyed state, so the chart gets a new goal only when state.stepGoal changes.
    val stepGoal by remember(state.stepGoal) { mutableIntStateOf(state.stepGoal) }

    val pagerModifier = Modifier
        .fillMaxWidth()
        .height((monthChartHeight + monthChartLabelHeight).dp)
    // A drag past 30% of the page width is enough to snap to the neighbouring page.
    val flingBehavior = PagerDefaults.flingBehavior(state = pagerState, snapPositionalThreshold = 0.3f)

    HorizontalPager(
        state = pagerState,
        modifier = pagerModifier,
        flingBehavior = flingBehavior,
        userScrollEnabled = true,
        reverseLayout = false,
        key = { index ->
            try {
                val item = pages[index % pages.size]
                (item.summary.startTime + item.summary.endTime) / 2
            } catch (e: Exception) {
                index
            }
        }
    ) { page ->
        val item = pages[page % pageCount]
        // 3 selects duration, 1 calories, 2 distance; any other value draws the step chart.
        when (dataType) {
            3 -> MonthBarChart(
                Modifier.fillMaxSize(),
                item.durationChart,
                item.summary.maxValue(dataType),
                item.summary.dayCount,
                isBottomHomeSelected,
                dataType,
                { durationShown },
                state.durationChartGoal,
                state.chartAnimationEnabled
            )
            1 -> MonthBarChart(
                Modifier.fillMaxSize(),
                item.caloriesChart,
                item.summary.maxValue(dataType),
                item.summary.dayCount,
                isBottomHomeSelected,
                dataType,
                { caloriesShown },
                state.caloriesChartGoal,
                state.chartAnimationEnabled
            )
            2 -> MonthBarChart(
                Modifier.fillMaxSize(),
                item.distanceChart,
                item.summary.maxValue(dataType),
                item.summary.dayCount,
                isBottomHomeSelected,
                dataType,
                { distanceShown },
                state.distanceChartGoal,
                state.chartAnimationEnabled
            )
            else -> MonthStepChart(
                Modifier.fillMaxSize(),
                item.stepsChart,
                stepGoal,
                state.showStepGoalLine,
                isBottomHomeSelected,
                state.useMetric,
                { stepsShown }
            )
        }
    }

}
