/*
 * Renders the month tab of the home screen as a vertically scrolling column that holds a month
 * chart card, a month summary and a shortcut section. MainHomeMonthItem owns the column's scroll
 * state and reacts to click counters read from providers. StepMonthChartCard1 keeps the page now
 * shown and the pager state; the pager hands both up through callbacks, and the card feeds them to
 * the header. StepMonthViewPager1 turns state.monthPageList into a HorizontalPager, keeps it in
 * step with the selected date and the back-to-today flag, and sends ViewEvent.MonthSwitchViewPager
 * once a page settles.
 */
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
import calendar.CalendarDateUtils
import app.main.ViewEvent
import app.steps.dayTimestampOf
import app.steps.todayTimestamp
import app.events.ActionLogger
import app.layout.NewStepWeekChart
import app.layout.OtherMonthChart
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

    // Both effects below share this scroll state, so one can scroll to the top and the other can
    // test whether it is already there.
    val scrollState = rememberScrollState()
    val rangeTab = state.currentDateTab
    // The effect is keyed on this counter's value, so each new click restarts it. rangeTab is not
    // a key, so a tab change alone does not rerun it.
    val backTodayClick = monthBackTodayClickProvider()

    // 点击回到今日时，滚动回顶部
    LaunchedEffect(backTodayClick) {
        // A counter of 0 does nothing here, so the first composition never scrolls. Only the month
        // tab (value 2) reacts.
        if (backTodayClick > 0 && rangeTab == 2) {
            scrollState.scrollTo(0)
        }
    }

    val stepTabClick = stepTabClickProvider()
    // 再次点击步数页签：未在顶部则滚回顶部，否则通知切换页签
    LaunchedEffect(stepTabClick) {
        // Unlike the back-to-today check, 0 passes this test. The effect therefore also runs on
        // first composition while the month tab is shown.
        if (stepTabClick >= 0 && rangeTab == 2) {
            // A new click restarts the effect and cancels a running animateScrollTo. The
            // cancellation exception that results ends up in this empty catch.
            try {
                if (scrollState.value > 0) {
                    scrollState.animateScrollTo(0)
                } else {
                    // This is reached only when the column already sits at offset 0.
                    onEvent(ViewEvent.SwitchDateTab(0, true))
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
            // Order in the column: chart card first, then the month summary, then shortcuts.
            StepMonthChartCard1(state, onEvent, selectBottomHomeProvider)
            MonthDataSummary(Modifier, state.monthHomeData, state.currentPage, "", state.isMetricUnits)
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
    // This holds an empty WeekMonthPageItem until the pager reports its first page, so the header
    // first formats default data.
    var currentPage by remember { mutableStateOf(WeekMonthPageItem()) }
    // This stays null while loading, because the pager that supplies it is not composed yet.
    var pagerStateHolder by remember { mutableStateOf<PagerState?>(null) }
    val records = state.monthPageList
    // It is keyed on the list instance, so it is recomputed only when a new list arrives; an empty
    // list means the placeholder is shown.
    val isLoading by remember(records) { mutableStateOf(state.monthPageList.isEmpty()) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(AppColors.cardBackground)
            .padding(start = 14.dp, top = 20.dp, end = 8.dp, bottom = 20.dp)
    ) {
        MonthChartHeader(
            Modifier.padding(start = 6.dp, end = 16.dp),
            currentPage.otherData.formatTimeRange(context),
            currentPage.otherData.formatTotalByType(state.currentPage),
            currentPage.otherData.formatByType(state.currentPage),
            monthUnitText(state.currentPage, state.isMetricUnits),
            pagerStateHolder,
            state.monthSelectedToday == false
        )
        // The placeholder uses the same height as the pager, so the card keeps its size when data
        // arrives.
        if (isLoading) {
            // 数据未加载时占位，保持图表高度
            Box(
                Modifier
                    .height((monthChartHeight + monthChartLabelHeight).dp)
                    .fillMaxWidth()
            )
        } else {
            // The pager is built only when the list is non-empty, so pageCount inside it is never
            // 0.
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
    val dataType = state.currentPage
    val context = LocalContext.current
    val pages = state.monthPageList
    //月总页数
    val pageCount = pages.size
    // Each flag restarts from the matching state value whenever that value changes. It is set to
    // false when monthSelectedToday turns false. Charts read it through a lambda, so they see the
    // current value.
    var durationShown by remember(state.timeStartBarAnim) { mutableStateOf(state.timeStartBarAnim) }
    var caloriesShown by remember(state.caloriesStartBarAnim) { mutableStateOf(state.caloriesStartBarAnim) }
    var distanceShown by remember(state.distanceStartBarAnim) { mutableStateOf(state.distanceStartBarAnim) }
    var stepsShown by remember(state.stepStartBarAnim) { mutableStateOf(state.stepStartBarAnim) }

    // 根据选中日期计算初始页，找不到时退回第一页
    val initialPage by remember {
        val index = try {
            val target = CalendarDateUtils.startOfDay(state.currentTime)
            // Both ends of the range are inclusive.
            val page = pages.firstOrNull { target >= it.otherData.startTime && target <= it.otherData.endTime }
            if (page != null) pages.indexOf(page) else -1
        } catch (e: Exception) {
            -1
        }
        if (index >= 0) mutableIntStateOf(index) else mutableIntStateOf(0)
    }
    val pagerState = rememberPagerState(initialPage = initialPage, initialPageOffsetFraction = 0f) { pageCount }

    // This runs once per pagerState instance and passes it up to the card header.
    LaunchedEffect(pagerState) {
        onPagerStateReady(pagerState)
    }

    // The modulo keeps the index inside the list, even when the list shrinks while currentPage is
    // still larger.
    LaunchedEffect(pagerState.currentPage, pages) {
        if (pages.isNotEmpty()) {
            try {
                onPageSelected(pages[pagerState.currentPage % pageCount])
            } catch (e: Exception) {
            }
        }
    }

    // This is true while the user drags. It is a key of the settle effect, so the switch event is
    // re-sent when a drag starts or ends.
    val isDragged = pagerState.interactionSource.collectIsDraggedAsState().value

    // 选中日期变化时，跳到包含该日期的月份
    var lastSelectedDate by remember { mutableLongStateOf(state.currentTime) }
    LaunchedEffect(state.currentTime) {
        try {
            if (lastSelectedDate != state.currentTime) {
                lastSelectedDate = state.currentTime
                val target = dayTimestampOf(state.currentTime)
                val index = pages.indexOfFirst { target >= it.otherData.startTime && target <= it.otherData.endTime }
                // A date outside every page leaves the pager where it is.
                if (index >= 0) {
                    pagerState.animateScrollToPage(index)
                }
            }
        } catch (e: Exception) {
        }
    }

    // This is null until the first settled page, so the first page shown is never logged as a
    // switch. A page's middle identifies it: a range of 1000 to 2000 gives 1500.
    var lastPageMiddle by remember { mutableStateOf<Long?>(null) }
    // This is set just before a programmatic back-to-today scroll, so that settle is not logged as
    // a user switch. It is cleared after each handled settled page.
    var isBackToTodayScroll by remember { mutableStateOf(false) }

    // 翻页停稳后上报埋点并通知当前页是否为本月
    LaunchedEffect(pagerState.currentPage, pagerState.settledPage, isDragged) {
        try {
            // Equal values mean no scroll is in progress.
            if (pagerState.settledPage == pagerState.currentPage) {
                val page = pages[pagerState.currentPage % pageCount]
                val now = todayTimestamp()
                val middle = (page.otherData.startTime + page.otherData.endTime) / 2
                if (lastPageMiddle != null) {
                    if (lastPageMiddle != middle && !isBackToTodayScroll) {
                        ActionLogger.logEvent(context, "home_month_switch")
                    }
                }
                lastPageMiddle = middle
                // Both bounds are inclusive, so today on the last day still counts as the current
                // month.
                val isCurrentMonth = now <= page.otherData.endTime && page.otherData.startTime <= now
                onEvent(ViewEvent.MonthSwitchViewPager(isCurrentMonth, isDragged = isDragged))
                isBackToTodayScroll = false
            }
        } catch (e: Exception) {
        }
    }

    // 回到今日：跳到本月；取消时重置各图表的展示标记
    LaunchedEffect(state.monthSelectedToday) {
        // A null value takes neither branch.
        if (state.monthSelectedToday == true) {
            try {
                val now = todayTimestamp()
                val page = pages.firstOrNull { now >= it.otherData.startTime && now <= it.otherData.endTime }
                val index = if (page != null) pages.indexOf(page) else -1
                // If the pager is already on the current month, nothing scrolls, nothing is logged
                // and the flag stays false.
                if (index >= 0 && pagerState.currentPage != index) {
                    isBackToTodayScroll = true
                    ActionLogger.logEvent(context, "home_back_click")
                    pagerState.animateScrollToPage(index)
                }
            } catch (e: Exception) {
            }
        } else if (state.monthSelectedToday == false) {
            durationShown = false
            caloriesShown = false
            distanceShown = false
            stepsShown = false
        }
    }

    // This is a snapshot of the step goal, renewed whenever state.stepGoal changes.
    val stepGoal by remember(state.stepGoal) { mutableIntStateOf(state.stepGoal) }

    val pagerModifier = Modifier
        .fillMaxWidth()
        .height((monthChartHeight + monthChartLabelHeight).dp)
    // On a slow drag, the pager moves to the next page once it is dragged past 30% of a page
    // width; otherwise it snaps back.
    val flingBehavior = PagerDefaults.flingBehavior(state = pagerState, snapPositionalThreshold = 0.3f)

    HorizontalPager(
        state = pagerState,
        modifier = pagerModifier,
        flingBehavior = flingBehavior,
        userScrollEnabled = true,
        reverseLayout = false,
        key = { index ->
            try {
                // The key is the page's middle timestamp, the same value used for switch logging.
                // If the lookup throws, the key falls back to the index.
                val item = pages[index % pages.size]
                (item.otherData.startTime + item.otherData.endTime) / 2
            } catch (e: Exception) {
                index
            }
        }
    ) { page ->
        val item = pages[page % pageCount]
        // 2 selects duration, 1 calories, 3 distance; any other value draws the step chart.
        when (dataType) {
            // Duration uses timeChartData and timeGoal converted to Float.
            2 -> OtherMonthChart(
                Modifier.fillMaxSize(),
                item.timeChartData,
                item.otherData.getValueByType(dataType),
                item.otherData.activeDayCount,
                isBottomHomeSelected,
                dataType,
                { durationShown },
                state.timeGoal.toFloat(),
                state.multiGoalSwitchOpen
            )
            // Calories use caloriesChartData and calorieGoal converted to Float.
            1 -> OtherMonthChart(
                Modifier.fillMaxSize(),
                item.caloriesChartData,
                item.otherData.getValueByType(dataType),
                item.otherData.activeDayCount,
                isBottomHomeSelected,
                dataType,
                { caloriesShown },
                state.calorieGoal.toFloat(),
                state.multiGoalSwitchOpen
            )
            // Distance passes distanceGoal as it is, with no conversion.
            3 -> OtherMonthChart(
                Modifier.fillMaxSize(),
                item.distanceChartData,
                item.otherData.getValueByType(dataType),
                item.otherData.activeDayCount,
                isBottomHomeSelected,
                dataType,
                { distanceShown },
                state.distanceGoal,
                state.multiGoalSwitchOpen
            )
            else -> NewStepWeekChart(
                Modifier.fillMaxSize(),
                item.stepChartData,
                stepGoal,
                state.goalLineAnim,
                isBottomHomeSelected,
                state.isMetricUnits,
                { stepsShown }
            )
        }
    }

}
