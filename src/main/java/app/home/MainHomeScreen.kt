/*
 * Builds the home screen: a title and date-tab header over three stacked day, week and month
 * pages, plus a floating layer with an AI entry figure and a smart step goal card. MainHomeScreen
 * keeps counters and a flag that turn user tab switches into per-tab refresh counts, which
 * PageContent receives as provider lambdas. It also keeps the day page's scroll offset so
 * FloatPanel can hide the goal card. PageContent composes each page on its first selection and
 * afterwards only changes its alpha and z-order. AIEnterPanel derives a foreground flag from
 * window focus and lifecycle events, and that flag drives the Lottie head and hands animations and
 * the fading description bubble.
 */
package app.home

import android.app.Activity
import android.view.ViewTreeObserver
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.R
import app.events.EventReporter
import app.events.ViewLogger
import app.main.MainHomeState
import app.main.ViewEvent
import app.modifier.clickableNoRipple
import app.theme.AppColors
import app.theme.AppTextStyles
import app.util.dpToPx
import app.breath.IconImage
import app.breath.LottieView
import app.widget.TopSpace
import app.breath.VSpacer
import app.widget.autoMirror
import app.breath.safeClickable

@Composable
fun MainHomeScreen(
    modifier: Modifier,
    state: MainHomeState,
    showSwitchPageTips: Boolean,
    onEvent: (ViewEvent) -> Unit,
    clickSwitchPageTips: MutableState<Boolean>,
    selectBottomHomeProvider: () -> Boolean,
    dayStepTabClickProvider: () -> Int,
    weekStepTabClickProvider: () -> Int,
    monthStepTabClickProvider: () -> Int
) {
    val selectedTab: Int = state.currentDateTab
    // Per-tab counters that PageContent receives through dayRefreshProvider, weekRefreshProvider
    // and monthRefreshProvider; each grows by one for every user switch onto its tab that is
    // routed through tabFlag.
    val dayTabVisibleCount = remember { mutableIntStateOf(0) }
    val weekTabVisibleCount = remember { mutableIntStateOf(0) }
    val monthTabVisibleCount = remember { mutableIntStateOf(0) }
    // Set true by the header callbacks below and reset by the effect once handled; because it is
    // the effect key, the reset to false relaunches the effect, which then only writes false
    // again.
    val tabFlag = remember { mutableStateOf(false) }
    // Latest offset reported by the day page; FloatPanel reads it through a lambda so
    // SmartStepGoalPanel can hide once the page is scrolled.
    val dayScrollOffset = remember { mutableIntStateOf(0) }
    // After a tab switch made by the user, bump the counter of the tab now shown
    LaunchedEffect(tabFlag.value) {
        // selectedTab is the value captured when the effect launched, so the counter bumped
        // belongs to the tab current at that recomposition; for example, flag true with
        // currentDateTab 1 adds one to weekTabVisibleCount. A value outside 0..2 bumps nothing.
        if (tabFlag.value) {
            when (selectedTab) {
                0 -> {
                    dayTabVisibleCount.intValue += 1
                }

                1 -> {
                    weekTabVisibleCount.intValue += 1
                }

                2 -> {
                    monthTabVisibleCount.intValue += 1
                }
            }
        }
        tabFlag.value = false
    }
    Box(
        modifier = modifier
            .clickable(enabled = false) { }
            .fillMaxSize()
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            TopSpace(
                Modifier
                    .safeClickable { }
                    .zIndex(2f)
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .zIndex(2f)
                    .padding(start = 20.dp, end = 20.dp)
            ) {
                // Every title event is passed on to onEvent; only the three switch events with
                // isClickTopBack set also raise tabFlag, so other title actions leave the counters
                // unchanged.
                MainHomeTitle(
                    Modifier,
                    state,
                    clickSwitchPageTips,
                    { event ->
                        if (event is ViewEvent.DaySwitchViewPager && event.isClickTopBack) {
                            tabFlag.value = true
                        } else if (event is ViewEvent.WeekSwitchViewPager && event.isClickTopBack) {
                            tabFlag.value = true
                        } else if (event is ViewEvent.MonthSwitchViewPager && event.isClickTopBack) {
                            tabFlag.value = true
                        }
                        onEvent(event)
                    }
                )
                // The third argument re-sends the switch event for the tab already selected, with
                // both flags true, and then raises tabFlag so that tab's counter is bumped too; a
                // selectedTab outside 0..2 sends nothing but still raises the flag.
                MainHomeDateTab(
                    Modifier.padding(top = 6.dp),
                    selectedTab,
                    onEvent,
                    {
                        when (selectedTab) {
                            0 -> onEvent(ViewEvent.DaySwitchViewPager(true, true))
                            1 -> onEvent(ViewEvent.WeekSwitchViewPager(true, true))
                            2 -> onEvent(ViewEvent.MonthSwitchViewPager(true, true))
                        }
                        tabFlag.value = true
                    }
                )
                VSpacer(12.dp, Modifier)
            }
            // PageContent takes the height left below the header; counters and the scroll offset
            // are passed as lambdas, so their values are read where the pages call them rather
            // than in this function's composition.
            PageContent(
                modifier = Modifier.weight(1f),
                state = state,
                onEvent = onEvent,
                selectBottomHomeProvider = selectBottomHomeProvider,
                dayRefreshProvider = { dayTabVisibleCount.intValue },
                weekRefreshProvider = { weekTabVisibleCount.intValue },
                monthRefreshProvider = { monthTabVisibleCount.intValue },
                dayStepTabClickProvider = dayStepTabClickProvider,
                weekStepTabClickProvider = weekStepTabClickProvider,
                monthStepTabClickProvider = monthStepTabClickProvider,
                onDayPageScroll = { dayScrollOffset.intValue = it }
            )
        }
        // FloatPanel is the last child of the Box, so it is drawn over the header and the pages.
        FloatPanel(
            modifier = Modifier.fillMaxSize(),
            state = state,
            onEvent = onEvent,
            showAIEnter = showSwitchPageTips,
            dayScrollOffsetProvider = { dayScrollOffset.intValue }
        )
    }
}

@Composable
private fun PageContent(
    modifier: Modifier,
    state: MainHomeState,
    onEvent: (ViewEvent) -> Unit,
    selectBottomHomeProvider: () -> Boolean,
    dayRefreshProvider: () -> Int,
    weekRefreshProvider: () -> Int,
    monthRefreshProvider: () -> Int,
    dayStepTabClickProvider: () -> Int,
    weekStepTabClickProvider: () -> Int,
    monthStepTabClickProvider: () -> Int,
    onDayPageScroll: (Int) -> Unit,
) {

    // Visibility weights of the three pages, 1 for the current tab and 0 otherwise; each is used
    // as both alpha and zIndex, so the current page is opaque and stacked above the others, and
    // rememberSaveable keeps the weights across recreation.
    val mTabDayProgress = rememberSaveable { mutableFloatStateOf(0f) }
    val mTabWeekProgress = rememberSaveable { mutableFloatStateOf(0f) }
    val mTabMonthProgress = rememberSaveable { mutableFloatStateOf(0f) }
    val mCurrentTabIndex = state.currentDateTab
    // A page is only composed once its tab has been selected at least once
    val mDayPageLoaded = remember { mutableStateOf(mCurrentTabIndex == 0) }
    // These flags use plain remember, so after recreation only the tab current at that moment
    // starts loaded, while the saved weights are restored.
    val mWeekPageLoaded = remember { mutableStateOf(mCurrentTabIndex == 1) }
    val mMonthPageLoaded = remember { mutableStateOf(mCurrentTabIndex == 2) }
    // On each tab change, the newly current page is marked loaded and given weight 1 while the
    // others drop to 0. No page is unloaded, so switching from day to week keeps the day page
    // composed at alpha 0 beneath the week page.
    LaunchedEffect(mCurrentTabIndex) {
        when (mCurrentTabIndex) {
            0 -> {
                mDayPageLoaded.value = true
                mTabDayProgress.floatValue = 1f
                mTabWeekProgress.floatValue = 0f
                mTabMonthProgress.floatValue = 0f
            }

            1 -> {
                mWeekPageLoaded.value = true
                mTabDayProgress.floatValue = 0f
                mTabWeekProgress.floatValue = 1f
                mTabMonthProgress.floatValue = 0f
            }

            2 -> {
                mMonthPageLoaded.value = true
                mTabDayProgress.floatValue = 0f
                mTabWeekProgress.floatValue = 0f
                mTabMonthProgress.floatValue = 1f
            }
        }
    }
    Box(modifier = modifier.fillMaxSize()) {
        if (mDayPageLoaded.value) {
            MainHomeDayItem(
                Modifier
                    .alpha(mTabDayProgress.floatValue)
                    .zIndex(mTabDayProgress.floatValue),
                state,
                onEvent,
                dayRefreshProvider,
                selectBottomHomeProvider,
                dayStepTabClickProvider,
                { offset ->
                    if (mCurrentTabIndex == 0) {
                        // Offsets are forwarded only while the day tab is current, so a hidden day
                        // page cannot change the value that controls the goal card.
                        onDayPageScroll(offset)
                    }
                }
            )
        }
        if (mWeekPageLoaded.value) {
            HomeWeekPage(
                Modifier
                    .alpha(mTabWeekProgress.floatValue)
                    .zIndex(mTabWeekProgress.floatValue),
                state,
                onEvent,
                weekRefreshProvider,
                selectBottomHomeProvider,
                weekStepTabClickProvider
            )
        }
        if (mMonthPageLoaded.value) {
            MainHomeMonthItem(
                Modifier
                    .alpha(mTabMonthProgress.floatValue)
                    .zIndex(mTabMonthProgress.floatValue),
                state,
                onEvent,
                monthRefreshProvider,
                selectBottomHomeProvider,
                monthStepTabClickProvider
            )
        }
    }
}

@Composable
private fun AIEnterPanel(
    modifier: Modifier,
    show: Boolean,
    onEvent: (ViewEvent) -> Unit,
) {

    val mContext = LocalContext.current
    // Logs the show event each time show turns true, including a first composition where show is
    // already true.
    LaunchedEffect(show) {
        if (show) {
            ViewLogger.logEvent(mContext, "aidr_home_show")
        }
    }
    // Drives the head, hands and bubble animations; the focus effect below writes it, and so do
    // lifecycle resume and pause.
    val mIsAppInForeground = remember {
        mutableStateOf(false)
    }
    // Cleared by the description bubble when its fade starts and set again on ON_CREATE; while it
    // is false, focus changes no longer touch mIsAppInForeground, so only resume and pause change
    // it.
    val mIsPageVisable = remember {
        mutableStateOf(true)
    }
    val mHasWindowFocus = remember {
        mutableStateOf(false)
    }
    val mAnimJob = remember {
        mutableStateOf<Job?>(null)
    }
    // Relaunches whenever focus or page visibility changes. With the page visible, gaining focus
    // launches a child job that sets the flag true, and losing focus cancels that job and sets the
    // flag false; with the page not visible, it only cancels the job and leaves the flag as it is.
    LaunchedEffect(mHasWindowFocus.value, mIsPageVisable.value) {
        if (mIsPageVisable.value) {
            if (mHasWindowFocus.value) {
                mAnimJob.value = launch {
                    mIsAppInForeground.value = true
                }
            } else {
                mAnimJob.value?.cancel()
                mIsAppInForeground.value = false
            }
        } else {
            mAnimJob.value?.cancel()
        }
    }
    val mLifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(mLifecycleOwner) {
        // If the context is not an Activity, no listener is registered and the focus flag is set
        // to false.
        val activity = mContext as? Activity
        val focusListener = object : ViewTreeObserver.OnWindowFocusChangeListener {
            override fun onWindowFocusChanged(hasFocus: Boolean) {
                mHasWindowFocus.value = hasFocus
            }
        }
        activity?.window?.decorView?.viewTreeObserver?.addOnWindowFocusChangeListener(focusListener)
        // Seeds the flag from the current focus, since the listener reports only later changes.
        mHasWindowFocus.value = activity?.hasWindowFocus() == true
        onDispose {
            activity?.window?.decorView?.viewTreeObserver?.removeOnWindowFocusChangeListener(focusListener)
        }
    }
    DisposableEffect(mLifecycleOwner) {
        // Adding an observer to a lifecycle that is already resumed delivers the catch-up events
        // ON_CREATE, ON_START and ON_RESUME, so a panel composed while resumed marks itself
        // visible and in the foreground at once.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                mIsAppInForeground.value = true
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                mIsAppInForeground.value = false
            } else if (event == Lifecycle.Event.ON_CREATE) {
                mIsPageVisable.value = true
            }
        }
        mLifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            mLifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    Box(
        modifier = modifier.clickableNoRipple {
            ViewLogger.logEvent(mContext, "aidr_home_click")
            onEvent(ViewEvent.OpenTorviMexChat(null))
        }
    ) {
        // Children are drawn in order: the head, then the bubble at the top end, then the hands
        // over the head; all three follow the same foreground flag.
        Box(contentAlignment = Alignment.CenterEnd) {
            HomeAIHead(
                Modifier
                    .size(100.dp)
                    .autoMirror(),
                mIsAppInForeground.value
            )
            // The bubble's callback fires when its fade starts and marks the page as not visible.
            HomeTorviMexDescribe(
                Modifier.align(Alignment.TopEnd),
                mIsAppInForeground.value,
                alphaStartCallBack = { mIsPageVisable.value = false }
            )
            HomeAIHands(
                Modifier
                    .size(100.dp)
                    .autoMirror(),
                mIsAppInForeground.value
            )
        }
    }
}

@Composable
private fun FloatPanel(
    modifier: Modifier,
    state: MainHomeState,
    onEvent: (ViewEvent) -> Unit,
    showAIEnter: Boolean,
    dayScrollOffsetProvider: () -> Int,
) {

    // Bottom padding for the AI panel: 98dp while the goal card is shown and 28dp otherwise. The
    // spec follows the current state, so the rise to 98dp is instant with tween(0), while the drop
    // back to 28dp takes 1000ms with LinearOutSlowInEasing.
    val bottomSpace = animateDpAsState(
        targetValue = (if (state.showSmartStepGoalPanel) 98 else 28).dp,
        animationSpec = if (state.showSmartStepGoalPanel) {
            tween(0)
        } else {
            tween(durationMillis = 1000, easing = LinearOutSlowInEasing)
        },
        label = "aiPanelBottomPadding"
    )
    Box(modifier = modifier) {
        // The AI entry is composed only while the switch in state is open; showAIEnter is passed
        // as show, which AIEnterPanel uses only for its show logging.
        if (state.torviMexSwitchOpen) {
            AIEnterPanel(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(bottom = bottomSpace.value),
                show = showAIEnter,
                onEvent = onEvent
            )
        }
        // The goal card is composed only while the state asks for it, so its show report runs
        // again each time this flag turns true.
        if (state.showSmartStepGoalPanel) {
            SmartStepGoalPanel(
                modifier = Modifier.align(Alignment.BottomEnd),
                scrollOffsetProvider = dayScrollOffsetProvider,
                onOpen = { onEvent(ViewEvent.ClickSmartStepGoalPanel) },
                onClose = { onEvent(ViewEvent.CloseSmartStepGoalPanel(true)) }
            )
        }
    }

}

@Composable
private fun SmartStepGoalPanel(
    modifier: Modifier = Modifier,
    scrollOffsetProvider: () -> Int,
    onOpen: () -> Unit = {},
    onClose: () -> Unit = {},
) {
    // The panel hides once the day page has been scrolled further than 10dp
    val hideThreshold = dpToPx(10.dp)
    // The provider is read during composition, so each change of the day page offset recomposes
    // this panel. An offset exactly equal to hideThreshold keeps the card visible, and one pixel
    // more hides it.
    val visible = scrollOffsetProvider() <= hideThreshold
    val mContext = LocalContext.current

    // Keyed on Unit, so the show event is reported once per entry into composition, not each time
    // the card slides back in after scrolling.
    LaunchedEffect(Unit) {
        EventReporter.report(mContext, "home_smartgoal_show")
    }

    // Slides in from below and out downward by the card's full height, taking 300ms each way.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier.fillMaxWidth(),
        enter = slideInVertically(
            animationSpec = tween(durationMillis = 300, easing = LinearOutSlowInEasing),
            initialOffsetY = { it }
        ),
        exit = slideOutVertically(
            animationSpec = tween(durationMillis = 300, easing = LinearOutSlowInEasing),
            targetOffsetY = { it }
        ),
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 14.dp)
                .clickableNoRipple { onOpen() }
        ) {
            // The 6dp top padding leaves room above the card, so the close icon aligned to
            // TopStart of the outer Box overlaps its top-left corner.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .cardBackground()
                    .padding(start = 20.dp, top = 10.dp, end = 10.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconImage(painterResource(R.drawable.ic_smart_goal), Modifier.size(24.dp))
                Text(
                    text = stringResource(R.string.smart_goal_tips),
                    modifier = Modifier.weight(1f),
                    style = AppTextStyles.title.copy(color = AppColors.primary, fontSize = 16.sp)
                )
                Box(
                    modifier = Modifier
                        .background(AppColors.primary, RoundedCornerShape(12.dp))
                        .padding(horizontal = 20.dp, vertical = 8.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.smart_goal_set),
                        style = AppTextStyles.button.copy(color = AppColors.onPrimary, fontSize = 14.sp)
                    )
                }
            }
            // Closing sends the close event with true and then reports the close.
            IconImage(
                painterResource(R.drawable.ic_smart_goal_close),
                Modifier
                    .align(Alignment.TopStart)
                    .size(16.dp)
                    .clickableNoRipple {
                        onClose()
                        EventReporter.report(mContext, "home_smartgoal_close")
                    }
            )
        }
    }

}

@Composable
fun HomeTorviMexDescribe(
    modifier: Modifier, show: Boolean, alphaStartCallBack: () -> Unit
) {
    // Bubble opacity starts fully opaque; the graphicsLayer block reads it, so the fade redraws
    // the layer without recomposing.
    val alphaAnim = remember { Animatable(1f) }
    val alphaJob = remember {
        mutableStateOf<Job?>(null)
    }

    // When show turns true, the callback runs first, and then alpha animates from its current
    // value to 0 with the default spec. When show turns false, a running fade is cancelled and
    // alpha snaps back to 1, so the bubble reappears each time show drops.
    LaunchedEffect(show) {
        if (show) {
            alphaJob.value = launch {
                alphaStartCallBack()
                alphaAnim.animateTo(0f)
            }
        } else {
            alphaJob.value?.cancel()
            alphaAnim.snapTo(1f)
        }
    }

    Box(
        modifier = modifier
            .graphicsLayer { alpha = alphaAnim.value }
            .padding(top = 53.dp, end = 16.dp)
            .height(32.dp)
            .background(
                Brush.horizontalGradient(listOf(AppColors.gradientStart, AppColors.gradientEnd)),
                RoundedCornerShape(24.dp)
            )
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.string.ai_doctor_describe),
            style = AppTextStyles.title.copy(color = AppColors.primary, fontSize = 12.sp)
        )
    }
}

@Composable
fun HomeAIHands(
    modifier: Modifier,
    show: Boolean,
) {

    // Loads the hands animation from the raw resource; the composition value is null until loading
    // finishes, so the effect below does nothing until then.
    val handsComposition = rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.ai_hands))
    val handsAnimatable = rememberLottieAnimatable()
    // Relaunches when the composition loads or show changes, which cancels any running play. Show
    // false parks the animation at progress 0, and show true plays it once.
    LaunchedEffect(handsComposition.value, show) {
        if (handsComposition.value != null) {
            if (!show) {
                handsAnimatable.snapTo(handsComposition.value, 0f)
            } else {
                handsAnimatable.animate(handsComposition.value, iterations = 1)
            }
        }
    }
    // Progress is passed as a lambda, so it is read where LottieView uses it rather than in this
    // function's composition.
    LottieView(modifier.fillMaxSize(), handsAnimatable.composition, { handsAnimatable.progress })
}

@Composable
fun HomeAIHead(
    modifier: Modifier,
    show: Boolean,
) {

    Box(modifier = modifier) {
        // Two clips share the box: an enter clip played once, and a loop clip that takes over when
        // the enter clip reaches progress 1.
        val enterComposition = rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.ai_head_enter))
        val enterAnimatable = rememberLottieAnimatable()
        val loopComposition = rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.ai_head_loop))
        val loopAnimatable = rememberLottieAnimatable()
        // The looping head takes over once the enter animation has finished
        val playLoop = enterAnimatable.progress >= 1f && loopComposition.value != null
        // playLoop reads enterAnimatable.progress during composition, so this scope recomposes as
        // the enter clip advances, and playLoop becomes true at progress 1f once the loop clip has
        // loaded. The loop then repeats forever; when playLoop falls back to false, the loop is
        // parked at 0.
        LaunchedEffect(loopComposition.value, playLoop) {
            if (loopComposition.value != null) {
                if (playLoop) {
                    loopAnimatable.animate(loopComposition.value, iterations = LottieConstants.IterateForever)
                } else {
                    loopAnimatable.snapTo(loopComposition.value, 0f)
                }
            }
        }
        // Show false resets the enter clip to 0, which also makes playLoop false and parks the
        // loop. Show true plays the enter clip once, after which the loop takes over; if the loop
        // clip has not loaded yet, the enter clip stays on screen until it does.
        LaunchedEffect(enterComposition.value, show) {
            if (enterComposition.value != null) {
                if (!show) {
                    enterAnimatable.snapTo(enterComposition.value, 0f)
                } else {
                    enterAnimatable.animate(enterComposition.value, iterations = 1)
                }
            }
        }
        // Only one clip is drawn at a time, chosen by playLoop.
        if (playLoop) {
            LottieView(Modifier.fillMaxSize(), loopAnimatable.composition, { loopAnimatable.progress })
        } else {
            LottieView(Modifier.fillMaxSize(), enterAnimatable.composition, { enterAnimatable.progress })
        }
    }
}
