/*
 * Renders the home screen's day view: one vertically scrolling column that holds a vertical pager
 * of day pages (or a single placeholder page when there are no days), the data card, a weekly
 * chart, optional weather and tips cards, and a feedback link. Data arrives through MainHomeState,
 * and every user action leaves as a ViewEvent passed to onEvent. Counters that come from provider
 * lambdas are read during composition and used as effect keys, so each new value starts the
 * matching scroll or tab action. PagerPanel owns the pager state and keeps it in line with
 * state.currentTime and state.daySelectedToday. It also keeps the progress, displayed count,
 * animation and celebration state for each metric, and hands all of it to DayPagerItem.
 */
package app.home

import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.R
import app.card.HomeDataCard
import app.chart.GoalWeekChart
import app.chart.StepWeekChart
import app.main.DayPageItem
import app.main.MainHomeState
import app.main.ViewEvent
import app.main.HomeWeatherInfo
import app.events.ActionLogger
import app.events2.EventLogger
import app.settings2.AppPrefs
import app.steps.StepUtils
import calendar.CalendarDateUtils
import app.breath.AppImage
import app.breath.HSpacer
import app.breath.LottieView
import app.breath.VSpacer
import app.breath.noRippleClickable
import app.theme.AppColors
import app.theme.AppTextStyles
import app.utils.TimeUtils

/**
 * BoxWithConstraints supplies the visible height that the pager uses, while the inner Column
 * scrolls past it. The three provider lambdas are called here during composition, so a change in a
 * returned counter starts its effect again. The scroll-to-top and tab-switch effects act only when
 * state.currentDateTab is 0.
 */
@Composable
fun MainHomeDayItem(
    modifier: Modifier,
    state: MainHomeState,
    onEvent: (ViewEvent) -> Unit,
    dayBackTodayClickProvider: () -> Int,
    selectBottomHomeProvider: () -> Boolean,
    stepTabClickProvider: () -> Int,
    onStepTabClick: (Int) -> Unit = {},
) {
    val context = LocalContext.current
    val scrollState = rememberScrollState()

    // Report every scroll offset change to the caller
    LaunchedEffect(scrollState.value) {
        onStepTabClick(scrollState.value)
    }

    // Captured once per composition and not used as an effect key below, so a tab change alone
    // does not start those effects again.
    val selectedTab = state.currentDateTab
    val dayBackTodayClicks = dayBackTodayClickProvider()
    // Keyed on the click count, so each new count scrolls back to the top; a count of 0 is treated
    // as no click. If the provider returns the same count twice, nothing happens.
    LaunchedEffect(dayBackTodayClicks) {
        if (dayBackTodayClicks > 0 && selectedTab == 0) {
            scrollState.scrollTo(0)
        }
    }

    // The remember is keyed on currentPage, so the flag is recomputed only when the goal type
    // changes; 0 selects the step layout and chart, and any other value selects the goal chart.
    val isStepGoal by remember(state.currentPage) { mutableStateOf(state.currentPage == 0) }
    // Recomputed only when dayPageList changes by equality, not on every recomposition.
    val isDayListEmpty by remember(state.dayPageList) { mutableStateOf(state.dayPageList.isEmpty()) }

    // Logs the banner impression each time showWeatherBanner turns true, including the first
    // composition if it is already true.
    LaunchedEffect(state.showWeatherBanner) {
        if (state.showWeatherBanner) {
            ActionLogger.logEvent(context, "home_weather_show", "new")
        }
    }

    // The check here is >= 0 rather than > 0, so a provider value of 0 also acts on the first
    // composition. Example: if the list is scrolled down, a new count animates it to the top; if
    // it is already at offset 0, it switches to date tab 1 instead.
    val stepTabClicks = stepTabClickProvider()
    LaunchedEffect(stepTabClicks) {
        if (stepTabClicks >= 0 && selectedTab == 0) {
            // A CancellationException is an Exception too, so an animation cut off by a new key or
            // by the user ends the effect quietly.
            try {
                if (scrollState.value > 0) {
                    scrollState.animateScrollTo(0)
                } else {
                    onEvent(ViewEvent.SwitchDateTab(1, true))
                }
            } catch (e: Exception) {
            }
        }
    }

    // When the highlight becomes allowed, the column jumps to the top, where the pager's date row
    // with the weather chip sits.
    LaunchedEffect(state.canShowWeatherLightAnim) {
        if (state.canShowWeatherLightAnim) {
            try {
                scrollState.scrollTo(0)
            } catch (e: Exception) {
            }
        }
    }

    // True only while a finger drags this scroll; flings and programmatic scrolls do not set it.
    val isScrollDragged = scrollState.interactionSource.collectIsDraggedAsState().value
    // Dismiss the weather highlight once the user drags the list
    LaunchedEffect(isScrollDragged) {
        if (isScrollDragged && state.canShowWeatherLightAnim) {
            onEvent(ViewEvent.WeatherHighlightDismiss)
        }
    }

    // maxHeight makes each day page as tall as the visible area; the content below the pager is
    // reached by scrolling.
    BoxWithConstraints(modifier = modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
        ) {
            if (isDayListEmpty) {
                DayEmptyPagerPanel(state = state, onEvent = onEvent)
            } else {
                PagerPanel(
                    pagerHeight = this@BoxWithConstraints.maxHeight,
                    state = state,
                    onEvent = onEvent,
                    selectBottomHomeProvider = selectBottomHomeProvider
                )
            }

            // weatherBannerAtWidgetTop picks one of two slots. This one sits above the data card
            // with its own 20dp padding. The other sits below the chart inside the already padded
            // column, so it passes a bare Modifier.
            if (state.showWeatherBanner && state.weatherBannerAtWidgetTop) {
                VSpacer(12.dp)
                WeatherCard(Modifier.padding(horizontal = 20.dp), onEvent)
            }

            // For the step goal, the column is drawn 6dp higher and the card 18dp lower. offset
            // moves only drawing, not layout, so the 12dp spacers used for the other goals are
            // left out instead.
            Column(
                modifier = Modifier
                    .offset { if (isStepGoal) IntOffset(0, (-6).dp.roundToPx()) else IntOffset.Zero }
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
            ) {
                if (!isStepGoal) {
                    VSpacer(12.dp)
                }
                HomeDataCard(
                    Modifier
                        .fillMaxWidth()
                        .offset { if (isStepGoal) IntOffset(0, 18.dp.roundToPx()) else IntOffset.Zero },
                    state.todayHomeData,
                    state.isMetricUnits,
                    onEvent
                )
                if (!isStepGoal) {
                    VSpacer(12.dp)
                }
                // Only the step goal gets StepWeekChart; GoalWeekChart receives the goal type
                // index so it can draw any other goal.
                if (isStepGoal) {
                    StepWeekChart(state, true, onEvent)
                } else {
                    GoalWeekChart(state.currentPage, true, state)
                }
                if (state.showWeatherBanner && !state.weatherBannerAtWidgetTop) {
                    VSpacer(12.dp)
                    WeatherCard(Modifier, onEvent)
                }
                // The tips card is appended last inside the padded column, after any lower weather
                // banner.
                if (state.showHomeKeepAlive) {
                    VSpacer(12.dp)
                    TipsCard(onEvent)
                }
            }

            // Always present, after the padded column, with its own horizontal padding.
            BottomFeedbackPanel(
                modifier = Modifier.padding(horizontal = 20.dp),
                onEvent = onEvent
            )
        }
    }
}

/**
 * The padding comes before clickable, so the 26dp top and 20dp bottom margins lie outside the
 * touch area, and fillMaxWidth after it makes the whole line width tappable.
 */
@Composable
fun BottomFeedbackPanel(
    modifier: Modifier,
    onEvent: (ViewEvent) -> Unit
) {
    Text(
        text = stringResource(R.string.feedback),
        modifier = modifier
            .padding(top = 26.dp, bottom = 20.dp)
            .clickable { onEvent(ViewEvent.FeedbackClick) }
            .fillMaxWidth(),
        textAlign = TextAlign.Center,
        style = AppTextStyles.regular.copy(
            color = AppColors.textPrimary.copy(alpha = 0.5f),
            fontSize = 15.sp,
            textDecoration = TextDecoration.Underline
        )
    )
}

/**
 * Draws the top panel for goal types 0 to 3, fed a default DayPageItem and providers that return
 * zero or false. Any other currentPage value draws nothing.
 */
@Composable
private fun DayEmptyPagerPanel(
    state: MainHomeState,
    onEvent: (ViewEvent) -> Unit
) {
    val goalType = state.currentPage
    // Placeholder page shown while the day list is still empty
    val emptyItem = remember { mutableStateOf(DayPageItem()) }
    // The two horizontal paddings add up to a 40dp inset on each side, below a 74dp top margin.
    val pageModifier = Modifier
        .padding(horizontal = 20.dp)
        .padding(top = 74.dp)
        .padding(horizontal = 20.dp)
        .fillMaxWidth()

    when (goalType) {
        0 -> MainHomeStepTodayItem(
            pageModifier, state, onEvent, { emptyItem.value },
            { false }, { 0f }, { 0f }, { 0f }, { 0f }, { 0 }, { 0 }, { false }, { false }, false
        )

        1 -> calorieTodayTopPanel(
            pageModifier, state, { emptyItem.value },
            { false }, { 0f }, { 0f }, { 0f }, { 0f }, { 0f }, { false }, onEvent, false, { false }
        )

        2 -> timeTodayTopPanel(
            pageModifier, state, { emptyItem.value },
            { false }, { 0f }, { 0f }, { 0f }, { 0f }, { 0 }, { false }, onEvent, false, { false }
        )

        3 -> distanceTodayTopPanel(
            pageModifier, state, { emptyItem.value },
            { false }, { 0f }, { 0f }, { 0f }, { 0f }, { 0f }, { false }, onEvent, false, { false }
        )

        else -> {}
    }
}

/**
 * Shows the date label. Only for the current day, and only while showWeatherEnter is set, it adds
 * a pill-shaped weather chip that sends WeatherClick. When weather info is missing, the chip falls
 * back to a default icon and a placeholder temperature.
 */
@Composable
private fun TopDatePanel(
    modifier: Modifier,
    dayItem: DayPageItem,
    state: MainHomeState,
    onEvent: (ViewEvent) -> Unit
) {
    val weatherInfo: HomeWeatherInfo? = state.homeWeatherInfo
    val context = LocalContext.current

    // Keyed on dayItem, so the text is rebuilt only when a different item (by equality) arrives;
    // the current day shows the "today" string, and any other day shows a formatted date with its
    // weekday.
    val dateText by remember(dayItem) {
        val text = if (dayItem.isCurrentDay) {
            context.getString(R.string.today)
        } else {
            TimeUtils.formatDate(dayItem.date, showWeekday = true)
        }
        mutableStateOf(text)
    }

    // The label "ndata" or "data" reflects weatherInfo at launch time. weatherInfo is not a key,
    // so weather data that arrives later does not log again.
    LaunchedEffect(dayItem.isCurrentDay, state.showWeatherEnter) {
        if (dayItem.isCurrentDay && state.showWeatherEnter) {
            ActionLogger.logEvent(context, "home_weather_show", if (weatherInfo == null) "ndata" else "data")
        }
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = dateText,
            style = AppTextStyles.medium.copy(color = AppColors.textPrimary, fontSize = 15.sp)
        )

        if (dayItem.isCurrentDay && state.showWeatherEnter) {
            HSpacer(8.dp)
            // clip comes before background, so the 10% theme tint fills the 20dp-radius pill
            // rather than a rectangle.
            Box(
                modifier = Modifier
                    .wrapContentSize()
                    .clip(RoundedCornerShape(20.dp))
                    .background(AppColors.themeColor(0.1f))
                    .noRippleClickable(onClick = { onEvent(ViewEvent.WeatherClick) }),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AppImage(
                        painterResource(weatherInfo?.weatherIcon ?: R.drawable.ic_weather_default),
                        Modifier.size(20.dp)
                    )
                    HSpacer(6.dp)
                    Text(
                        text = weatherInfo?.temperatureText ?: "--\u00b0C",
                        style = AppTextStyles.medium.copy(color = AppColors.contentColor(), fontSize = 15.sp)
                    )
                }
                // matchParentSize sizes the overlay to the chip after the Row is measured, so the
                // animation covers the chip without enlarging it.
                if (state.canShowWeatherLightAnim) {
                    WeatherLightBg(Modifier.matchParentSize())
                }
            }
        }
    }
}

@Composable
private fun WeatherLightBg(modifier: Modifier) {
    // The composition is null while the raw resource loads; the effect below is keyed on it and
    // starts when it arrives.
    val compositionResult = rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.weather_light))
    val lottieAnimatable = rememberLottieAnimatable()
    val composition by compositionResult

    // Play the light once per second for as long as it is shown
    LaunchedEffect(composition) {
        if (composition == null) return@LaunchedEffect
        // Each pass plays one iteration and then waits 1000ms, so the period is the animation
        // length plus one second. The loop ends only when the coroutine is cancelled, which
        // happens when the overlay leaves composition or the composition changes.
        while (true) {
            lottieAnimatable.animate(composition, iterations = 1)
            delay(1000)
        }
    }

    // Progress is passed as a lambda, so it is read when LottieView calls it rather than during
    // this composition.
    LottieView(
        modifier,
        lottieAnimatable.composition,
        { lottieAnimatable.progress },
        ContentScale.Crop
    )
}

/**
 * Holds the VerticalPager and all shared per-metric state. The settle effect reports each day
 * switch through DaySwitchViewPager. Arrows and external selection move the pager, and the date
 * panel follows the settled item. Per-metric celebration, progress, display and animation state is
 * built here once and passed to every DayPagerItem, so all pages share the same values.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun PagerPanel(
    pagerHeight: Dp,
    state: MainHomeState,
    onEvent: (ViewEvent) -> Unit,
    selectBottomHomeProvider: () -> Boolean,
) {
    val isHomeSelected = selectBottomHomeProvider()
    val context = LocalContext.current
    val goalInfo = state.todayHomeData
    val list = state.dayPageList
    val pageCount = list.size

    // Start on today's page when it is in the list, otherwise on the first page
    val initialPage = remember {
        val todayIndex = try {
            val today = CalendarDateUtils.startOfDay(System.currentTimeMillis())
            val todayItem = list.firstOrNull { it.time == today }
            if (todayItem != null) list.indexOf(todayItem) else -1
        } catch (e: Exception) {
            -1
        }
        mutableIntStateOf(if (todayIndex >= 0) todayIndex else 0)
    }
    val pagerState = rememberPagerState(
        initialPage = initialPage.intValue,
        initialPageOffsetFraction = 0f
    ) { pageCount }

    // Trails targetPage by 100ms; a newer target within that window cancels the pending write, so
    // quick changes in a row publish only the last one.
    val delayedTargetPage = remember { mutableIntStateOf(pagerState.targetPage) }
    LaunchedEffect(pagerState.targetPage) {
        delay(100)
        delayedTargetPage.intValue = pagerState.targetPage
    }

    val scope = rememberCoroutineScope()
    // Starts as true before any page settles, then follows the settled item's isCurrentDay.
    val isTodayPage = remember { mutableStateOf(true) }
    val isDragged = pagerState.interactionSource.collectIsDraggedAsState().value

    // Follow a day selected elsewhere
    val lastSelectedTime = remember { mutableLongStateOf(state.currentTime) }
    LaunchedEffect(state.currentTime) {
        try {
            if (lastSelectedTime.longValue != state.currentTime) {
                lastSelectedTime.longValue = state.currentTime
                val dayStart = CalendarDateUtils.startOfDay(state.currentTime)
                val index = list.indexOfFirst { it.time == dayStart }
                if (index >= 0) {
                    pagerState.scrollToPage(index)
                }
            }
        } catch (e: Exception) {
        }
    }

    // Starts at today's day start, so settling on today at launch is not logged as a switch.
    val lastLoggedDay = remember { mutableLongStateOf(CalendarDateUtils.startOfDay(System.currentTimeMillis())) }
    // Rebuilt whenever currentTime changes; it is the reference day for turning off animation and
    // for enabling the down arrow.
    val selectedDayStart = remember(state.currentTime) {
        mutableLongStateOf(CalendarDateUtils.startOfDay(state.currentTime))
    }
    // True from page 1 upward, which also means the list has at least two pages.
    val canGoUp = remember(pagerState.currentPage) { mutableStateOf(pagerState.currentPage > 0) }
    // Reset to false whenever the selected day changes, until the effect below recomputes it.
    val isAwayFromSelected = remember(selectedDayStart.longValue) { mutableStateOf(false) }
    val currentItem = remember { mutableStateOf<DayPageItem?>(null) }

    // Takes the item only when the current page equals the settled page, so the date label does
    // not change during a swipe; the modulo keeps the index inside the list.
    LaunchedEffect(pagerState.currentPage, list, pagerState.settledPage) {
        if (list.isNotEmpty() && pagerState.currentPage == pagerState.settledPage) {
            try {
                currentItem.value = list[pagerState.currentPage % list.size]
            } catch (e: Exception) {
            }
        }
    }

    // Stays false until an item has settled; when true, it enables the down arrow.
    LaunchedEffect(selectedDayStart.longValue, currentItem.value) {
        val item = currentItem.value
        isAwayFromSelected.value = item != null && item.time != selectedDayStart.longValue
    }

    // The four flags start as true and are turned off when the pager settles on a day other than
    // the selected one. Each flag is turned on again when its metric rises above the last
    // displayed value.
    val stepAnimate = remember { mutableStateOf(true) }
    val timeAnimate = remember { mutableStateOf(true) }
    val calorieAnimate = remember { mutableStateOf(true) }
    val distanceAnimate = remember { mutableStateOf(true) }
    val userSwiped = remember { mutableStateOf(false) }
    val isBackingToToday = remember { mutableStateOf(false) }

    // Also keyed on isDragged, so the start of a drag marks userSwiped and hides the guide. On
    // settle, it logs home_day_switch for a new day unless the move came from back-to-today. It
    // then reports whether the settled day is today, and clears isBackingToToday for the next
    // switch.
    LaunchedEffect(pagerState.currentPage, pagerState.settledPage, isDragged) {
        try {
            if (isDragged) {
                userSwiped.value = true
            }
            if (pagerState.settledPage == pagerState.currentPage) {
                val item = list[pagerState.currentPage % pageCount]
                if (lastLoggedDay.longValue != item.time) {
                    if (!isBackingToToday.value) {
                        EventLogger.logEvent(context, "home_day_switch", "")
                    }
                    lastLoggedDay.longValue = item.time
                }
                if (item.time != selectedDayStart.longValue) {
                    stepAnimate.value = false
                    timeAnimate.value = false
                    calorieAnimate.value = false
                    distanceAnimate.value = false
                }
                isTodayPage.value = item.isCurrentDay
                onEvent(
                    ViewEvent.DaySwitchViewPager(
                        selectedToday = item.time == CalendarDateUtils.startOfDay(System.currentTimeMillis()),
                        isDragged = isDragged
                    )
                )
                isBackingToToday.value = false
            }
        } catch (e: Exception) {
        }
    }

    // Acts only on true, not on null or false. If today is already shown or not in the list,
    // nothing happens. Otherwise, the flag stops the settle handler from logging a day switch, and
    // home_back_click is logged instead.
    LaunchedEffect(state.daySelectedToday) {
        if (state.daySelectedToday == true) {
            try {
                val today = CalendarDateUtils.startOfDay(System.currentTimeMillis())
                val todayItem = list.firstOrNull { it.time == today }
                val index = if (todayItem != null) list.indexOf(todayItem) else -1
                if (index >= 0 && pagerState.currentPage != index) {
                    isBackingToToday.value = true
                    EventLogger.logEvent(context, "home_back_click", "")
                    pagerState.animateScrollToPage(index, animationSpec = tween(400))
                }
            } catch (e: Exception) {
            }
        }
    }

    // Steps
    val stepCelebrate = remember { mutableStateOf(false to false) }
    val showStepCelebrate = remember { mutableStateOf(false) }
    LaunchedEffect(state.todayStep, state.stepGoal) {
        stepCelebrate.value = false to false
    }
    LaunchedEffect(stepCelebrate.value, state.todayStep, state.stepGoal) {
        if (state.todayStep >= state.stepGoal) {
            if (stepCelebrate.value.first && stepCelebrate.value.second) {
                showStepCelebrate.value = true
            }
        } else {
            showStepCelebrate.value = false
        }
    }
    val stepProgress = remember { mutableFloatStateOf(0f) }
    StepProgressEffect(state, goalInfo, state.currentDateTab == 0, stepCelebrate, { stepProgress.floatValue = it })
    val stepDisplayCount = remember { mutableIntStateOf(0) }
    // Starts at -1, so any first count of 0 or more turns the animation on. Example: last shown
    // 1200 and todayStep 1250 makes stepAnimate true.
    val lastStepCount = remember { mutableIntStateOf(-1) }
    LaunchedEffect(lastStepCount.intValue, state.todayStep) {
        if (lastStepCount.intValue < state.todayStep) {
            stepAnimate.value = true
        }
    }
    StepCountEffect(
        state, goalInfo, state.currentDateTab == 0,
        { stepCelebrate.value = stepCelebrate.value.copy(second = true) },
        stepDisplayCount, lastStepCount
    )

    // Active time
    val showTimeCelebrate = remember { mutableStateOf(false) }
    val timeCelebrate = remember { mutableStateOf(false to false) }
    LaunchedEffect(state.todayTimeMs, state.timeGoal) {
        timeCelebrate.value = false to false
    }
    LaunchedEffect(timeCelebrate.value, state.todayTimeMs, state.timeGoal) {
        if (TimeUtils.toMinutes(state.todayTimeMs) >= state.timeGoal && state.timeGoal > 0) {
            if (timeCelebrate.value.first && timeCelebrate.value.second) {
                showTimeCelebrate.value = true
            }
        } else {
            showTimeCelebrate.value = false
        }
    }
    val timeProgress = remember { mutableFloatStateOf(0f) }
    val timeDisplay = remember { mutableIntStateOf(0) }
    val lastTime = remember { mutableIntStateOf(-1) }
    LaunchedEffect(lastTime.intValue, state.todayTimeMs) {
        if (lastTime.intValue < TimeUtils.toMinutes(state.todayTimeMs)) {
            timeAnimate.value = true
        }
    }
    currentDayProgressCal(state, goalInfo, state.currentDateTab == 0, timeCelebrate, { timeProgress.floatValue = it })
    animateCurrentDayValueText(
        state, goalInfo, state.currentDateTab == 0,
        { timeCelebrate.value = timeCelebrate.value.copy(second = true) },
        timeDisplay, lastTime
    )

    // Calories
    val showCalorieCelebrate = remember { mutableStateOf(false) }
    val calorieCelebrate = remember { mutableStateOf(false to false) }
    LaunchedEffect(state.todayCalories, state.calorieGoal) {
        calorieCelebrate.value = false to false
    }
    LaunchedEffect(calorieCelebrate.value, state.todayCalories, state.calorieGoal) {
        if (state.todayCalories >= state.calorieGoal && state.calorieGoal > 0) {
            if (calorieCelebrate.value.first && calorieCelebrate.value.second) {
                showCalorieCelebrate.value = true
            }
        } else {
            showCalorieCelebrate.value = false
        }
    }
    val calorieProgress = remember { mutableFloatStateOf(0f) }
    val calorieDisplay = remember { mutableFloatStateOf(0f) }
    val lastCalorie = remember { mutableFloatStateOf(-1f) }
    LaunchedEffect(lastCalorie.floatValue, state.todayCalories) {
        if (lastCalorie.floatValue < state.todayCalories) {
            calorieAnimate.value = true
        }
    }
    CalorieProgressEffect(state, goalInfo, state.currentDateTab == 0, calorieCelebrate, { calorieProgress.floatValue = it })
    CalorieCountEffect(
        state, goalInfo, state.currentDateTab == 0,
        { calorieCelebrate.value = calorieCelebrate.value.copy(second = true) },
        calorieDisplay, lastCalorie
    )

    // Distance
    val showDistanceCelebrate = remember { mutableStateOf(false) }
    val distanceCelebrate = remember { mutableStateOf(false to false) }
    LaunchedEffect(state.todayDistance, state.distanceGoal) {
        distanceCelebrate.value = false to false
    }
    LaunchedEffect(distanceCelebrate.value, state.todayDistance, state.distanceGoal) {
        if (state.todayDistance >= state.distanceGoal && state.distanceGoal > 0f) {
            if (distanceCelebrate.value.first && distanceCelebrate.value.second) {
                showDistanceCelebrate.value = true
            }
        } else {
            showDistanceCelebrate.value = false
        }
    }
    val distanceProgress = remember { mutableFloatStateOf(0f) }
    val distanceDisplay = remember { mutableFloatStateOf(0f) }
    val lastDistance = remember { mutableFloatStateOf(-1f) }
    LaunchedEffect(lastDistance.floatValue, state.todayDistance) {
        if (lastDistance.floatValue < state.todayDistance) {
            distanceAnimate.value = true
        }
    }
    DistanceProgressEffect(state, goalInfo, state.currentDateTab == 0, distanceCelebrate, { distanceProgress.floatValue = it })
    DistanceCountEffect(
        state, goalInfo, state.currentDateTab == 0,
        { distanceCelebrate.value = distanceCelebrate.value.copy(second = true) },
        distanceDisplay, lastDistance
    )

    val canScrollUpOnToday = list.size > 1
    val isStepGoal = remember(state.currentPage) { mutableStateOf(state.currentPage == 0) }
    val isHomeTab = remember(state.currentDateTab) { mutableStateOf(state.currentDateTab == 0) }
    // Keyed on isHomeSelected, so a new lambda is made when the bottom tab changes. isHomeTab is
    // read when the lambda is called, so a page is active only on date tab 0 with the home tab
    // selected.
    val isPageActiveProvider = remember(isStepGoal.value, isHomeTab.value, isHomeSelected) {
        { isHomeTab.value && isHomeSelected }
    }

    // Remember whether the goal type changed since the previous composition
    val lastGoalType = remember { mutableIntStateOf(state.currentPage) }
    // The block updates lastGoalType as a side effect. It is false on first composition, then true
    // after every change, because each new key differs from the previous one.
    val goalTypeChanged = remember(state.currentPage) {
        val changed = lastGoalType.intValue != state.currentPage
        lastGoalType.intValue = state.currentPage
        mutableStateOf(changed)
    }

    // A rounded card. Both arrows sit at the right-hand corners, the date panel sits 20dp in from
    // the top-left through an empty spacer box, and the guide is centred over the pager.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(AppColors.cardBackground)
    ) {
        val (pagerRef, upArrowRef, downArrowRef, guideRef, dateRef, spacerRef) = createRefs()

        VerticalPager(
            state = pagerState,
            modifier = Modifier
                .constrainAs(pagerRef) {
                    top.linkTo(parent.top)
                }
                .fillMaxWidth()
                .height(pagerHeight),
            flingBehavior = PagerDefaults.flingBehavior(
                state = pagerState,
                snapPositionalThreshold = 0.3f
            ),
            userScrollEnabled = true,
            reverseLayout = false,
            key = { page -> list[page].time }
        ) { page ->
            DayPagerItem(
                page, pageCount, pagerState, 0.727f, 0.5f, list, state, onEvent,
                isPageActiveProvider, delayedTargetPage, isStepGoal, goalTypeChanged,
                showStepCelebrate, stepProgress, timeProgress, distanceProgress, calorieProgress,
                lastStepCount, stepDisplayCount, stepAnimate,
                showTimeCelebrate, timeDisplay, timeAnimate,
                showCalorieCelebrate, calorieDisplay, calorieAnimate,
                showDistanceCelebrate, distanceDisplay, distanceAnimate
            )
        }

        // On the step goal's today page, the arrow needs more than one page and a page above;
        // everywhere else it needs only a page above. Example: page 0 gives 0.4 alpha and no
        // clicks.
        val upArrowEnabled = remember(isStepGoal.value, isTodayPage.value, canScrollUpOnToday, canGoUp.value) {
            mutableStateOf(
                if (isStepGoal.value) {
                    if (isTodayPage.value) canScrollUpOnToday && canGoUp.value else canGoUp.value
                } else {
                    canGoUp.value
                }
            )
        }

        AppImage(
            painterResource(R.drawable.ic_arrow_up),
            Modifier
                .constrainAs(upArrowRef) {
                    top.linkTo(pagerRef.top)
                    end.linkTo(pagerRef.end)
                }
                .alpha(if (upArrowEnabled.value) 1f else 0.4f)
                .size(20.dp)
                .clickable(enabled = upArrowEnabled.value, onClick = {
                    userSwiped.value = true
                    scope.launch {
                        // Marks the pager as moved by the user, which hides the guide, then
                        // animates one page up, clamped at page 0.
                        pagerState.animateScrollToPage((pagerState.currentPage - 1).coerceAtLeast(0))
                    }
                })
        )

        // Enabled only while the settled day differs from the selected day; it moves one page
        // down, clamped to the last page.
        AppImage(
            painterResource(R.drawable.ic_arrow_down),
            Modifier
                .constrainAs(downArrowRef) {
                    bottom.linkTo(parent.bottom)
                    end.linkTo(parent.end)
                }
                .alpha(if (isAwayFromSelected.value) 1f else 0.4f)
                .size(20.dp)
                .clickable(enabled = isAwayFromSelected.value, onClick = {
                    userSwiped.value = true
                    scope.launch {
                        pagerState.animateScrollToPage((pagerState.currentPage + 1).coerceAtMost(pageCount - 1))
                    }
                })
        )

        // An empty 20dp box whose bottom-end corner anchors the date panel.
        Box(
            Modifier
                .size(20.dp)
                .constrainAs(spacerRef) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                }
        )

        TopDatePanel(
            modifier = Modifier.constrainAs(dateRef) {
                top.linkTo(spacerRef.bottom)
                start.linkTo(spacerRef.end)
            },
            dayItem = currentItem.value ?: DayPageItem(),
            state = state,
            onEvent = onEvent
        )

        // The guide appears either for a step goal with showHomeGuide set, or whenever the guide is
        // available and enabled in prefs, whatever the goal type, till the user moves the pager (a
        // swipe or an arrow).
        if (!userSwiped.value && (state.showHomeSwitchDateTips == true && isStepGoal.value ||
            StepUtils.isGuideAvailable() && AppPrefs.instance.homeGuideEnabled)
        ) {
            HomeGuide(
                Modifier.constrainAs(guideRef) {
                    top.linkTo(pagerRef.top)
                    bottom.linkTo(pagerRef.bottom)
                    start.linkTo(pagerRef.start)
                    end.linkTo(pagerRef.end)
                }
            )
        }
    }

    // isStepGoal is not a key, so switching to the step goal later does not log the guide
    // impression.
    LaunchedEffect(state.showHomeSwitchDateTips) {
        if (state.showHomeSwitchDateTips == true && isStepGoal.value) {
            EventLogger.logEvent(context, "home_guide_show", "")
        }
    }
}
