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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.events.ActionLogger
import app.layout.NewStepWeekChart
import app.layout.OtherMonthChart
import app.layout.chartHeight
import app.layout.chartLabelHeight
import app.main.MainHomeState
import app.main.ViewEvent
import app.main.WeekMonthPageItem
import app.theme.AppColors
import calendar.CalendarDateUtils

/**
 * The week page of the home tab: a card with the weeks' charts of the chosen value (one week a
 * page, this week last), the summary of the last seven days and the links under them. Like the
 * day and month pages it scrolls back to the top on "back to today", and a tap on the step tab
 * while at the top moves on to the month page.
 */
@Composable
fun HomeWeekPage(
    modifier: Modifier,
    state: MainHomeState,
    onEvent: (ViewEvent) -> Unit,
    weekBackTodayClickProvider: () -> Int,
    selectBottomHomeProvider: () -> Boolean,
    stepTabClickProvider: () -> Int,
) {
    val scrollState = rememberScrollState()
    val homeTab = state.currentDateTab
    val backTodayClicks = weekBackTodayClickProvider()
    LaunchedEffect(backTodayClicks) {
        if (backTodayClicks > 0 && homeTab == 1) {
            scrollState.scrollTo(0)
        }
    }
    val stepTabClicks = stepTabClickProvider()
    LaunchedEffect(stepTabClicks) {
        if (stepTabClicks >= 0 && homeTab == 1) {
            try {
                if (scrollState.value > 0) {
                    scrollState.animateScrollTo(0)
                } else {
                    onEvent(ViewEvent.SwitchDateTab(2, true))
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
            StepWeekChartCard(state, onEvent, selectBottomHomeProvider)
            MonthDataSummary(Modifier, state.weekHomeData, state.currentPage, "", state.isMetricUnits)
            HomeShortcutSection(Modifier, onEvent)
        }
    }
}

@Composable
private fun StepWeekChartCard(
    state: MainHomeState,
    onEvent: (ViewEvent) -> Unit,
    selectBottomHomeProvider: () -> Boolean,
) {
    val context = LocalContext.current
    var currentPage by remember { mutableStateOf(WeekMonthPageItem()) }
    var pagerStateHolder by remember { mutableStateOf<PagerState?>(null) }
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
            state.weekSelectedToday == false
        )
        if (state.weekPageList.isEmpty()) {
            // Keeps the card's height until the weeks are loaded
            Box(
                Modifier
                    .height((chartHeight + chartLabelHeight).dp)
                    .fillMaxWidth()
            )
        } else {
            StepWeekViewPager(state, onEvent, { currentPage = it }, { pagerStateHolder = it }, selectBottomHomeProvider)
        }
        MonthChartFooter(Modifier)
    }
}

@Composable
private fun StepWeekViewPager(
    state: MainHomeState,
    onEvent: (ViewEvent) -> Unit,
    onPageSelected: (WeekMonthPageItem) -> Unit,
    onPagerStateReady: (PagerState) -> Unit,
    selectBottomHomeProvider: () -> Boolean,
) {
    val context = LocalContext.current
    val isBottomHomeSelected = selectBottomHomeProvider()
    val pages = state.weekPageList
    val dataType = state.currentPage
    // The week holding the shown day, or the last (this) week
    val pagerState = rememberPagerState(
        initialPage = remember {
            val day = CalendarDateUtils.startOfDay(state.currentTime)
            pages.indexOfFirst { day >= it.otherData.startTime && day <= it.otherData.endTime }
                .let { if (it >= 0) it else pages.size - 1 }
        }
    ) { pages.size }
    LaunchedEffect(pagerState) {
        onPagerStateReady(pagerState)
    }
    val isDragged = pagerState.interactionSource.collectIsDraggedAsState().value
    var lastPageStart by remember { mutableStateOf<Long?>(null) }
    LaunchedEffect(pagerState.currentPage, pagerState.settledPage, pages) {
        if (pages.isNotEmpty() && pagerState.settledPage == pagerState.currentPage) {
            val page = pages[pagerState.currentPage % pages.size]
            onPageSelected(page)
            val start = page.otherData.startTime
            if (lastPageStart != null && lastPageStart != start) {
                ActionLogger.logEvent(context, "home_week_switch")
            }
            lastPageStart = start
            val now = CalendarDateUtils.startOfDay(System.currentTimeMillis())
            val isCurrentWeek = now >= page.otherData.startTime && now <= page.otherData.endTime
            onEvent(ViewEvent.WeekSwitchViewPager(isCurrentWeek, isDragged = isDragged))
        }
    }
    // Back to today: the current week is shown again
    LaunchedEffect(state.weekSelectedToday) {
        if (state.weekSelectedToday == true) {
            val now = CalendarDateUtils.startOfDay(System.currentTimeMillis())
            val index = pages.indexOfFirst { now >= it.otherData.startTime && now <= it.otherData.endTime }
            if (index >= 0 && pagerState.currentPage != index) {
                pagerState.animateScrollToPage(index)
            }
        }
    }
    HorizontalPager(
        state = pagerState,
        modifier = Modifier
            .fillMaxWidth()
            .height((chartHeight + chartLabelHeight).dp),
        flingBehavior = PagerDefaults.flingBehavior(state = pagerState, snapPositionalThreshold = 0.3f),
        key = { index -> pages[index % pages.size].otherData.startTime }
    ) { page ->
        val item = pages[page % pages.size]
        when (dataType) {
            1 -> OtherMonthChart(
                Modifier.fillMaxSize(), item.caloriesChartData, item.otherData.getValueByType(dataType),
                item.otherData.activeDayCount, isBottomHomeSelected, dataType, { state.caloriesStartBarAnim },
                state.calorieGoal.toFloat(), state.multiGoalSwitchOpen
            )
            2 -> OtherMonthChart(
                Modifier.fillMaxSize(), item.timeChartData, item.otherData.getValueByType(dataType),
                item.otherData.activeDayCount, isBottomHomeSelected, dataType, { state.timeStartBarAnim },
                state.timeGoal.toFloat(), state.multiGoalSwitchOpen
            )
            3 -> OtherMonthChart(
                Modifier.fillMaxSize(), item.distanceChartData, item.otherData.getValueByType(dataType),
                item.otherData.activeDayCount, isBottomHomeSelected, dataType, { state.distanceStartBarAnim },
                state.distanceGoal, state.multiGoalSwitchOpen
            )
            else -> NewStepWeekChart(
                Modifier.fillMaxSize(), item.stepChartData, state.stepGoal, state.goalLineAnim,
                isBottomHomeSelected, false, { state.stepStartBarAnim }
            )
        }
    }
}
