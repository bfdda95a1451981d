package app.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import app.main.DayPageItem
import app.main.MainHomeState
import app.main.ViewEvent
import kotlin.math.absoluteValue

/**
 * One page of the day pager (its compiled-code twin in this package stays out of the build): the step ring
 * when the step goal is chosen, else the active-time (2), calorie (1) or distance (3) ring chosen
 * by state.currentPage; today gets the live ring, other days the day's own values. Pages away
 * from the centre shrink to [startScaleA] and fade to [startScaleB] while the pager is at rest on
 * the selected page.
 */
@Composable
fun DayPagerItem(
    page: Int,
    pageCount: Int,
    pagerState: PagerState,
    startScaleA: Float,
    startScaleB: Float,
    items: List<DayPageItem>,
    state: MainHomeState,
    onEvent: (ViewEvent) -> Unit,
    isPageActiveProvider: () -> Boolean,
    selectedIndex: MutableIntState,
    stepPanelState: MutableState<Boolean>,
    panelFlagState: MutableState<Boolean>,
    stepTodayState: MutableState<Boolean>,
    stepProgress: MutableFloatState,
    timeProgress: MutableFloatState,
    distanceProgress: MutableFloatState,
    calorieProgress: MutableFloatState,
    lastStepCount: MutableIntState,
    stepDisplayCount: MutableIntState,
    stepAnimate: MutableState<Boolean>,
    timeTodayState: MutableState<Boolean>,
    timeDisplay: MutableIntState,
    timeAnimate: MutableState<Boolean>,
    calorieTodayState: MutableState<Boolean>,
    calorieDisplay: MutableFloatState,
    calorieAnimate: MutableState<Boolean>,
    distanceTodayState: MutableState<Boolean>,
    distanceDisplay: MutableFloatState,
    distanceAnimate: MutableState<Boolean>,
) {
    // The pager's page number can run past the item count, so it wraps onto items.
    val pageIndex = page % pageCount
    val distanceToPageCenter = (pagerState.currentPage - page + pagerState.currentPageOffsetFraction).absoluteValue
    val scale = 1f - distanceToPageCenter.coerceIn(0f, 1f)
    val atRest = selectedIndex.intValue == pagerState.settledPage
    val scaleA = if (atRest) startScaleA + (1 - startScaleA) * scale else 1f
    val scaleB = if (atRest) startScaleB + (1 - startScaleB) * scale else 1f
    val dayPageItem = items[pageIndex]
    val pageModifier = Modifier
        .padding(top = 74.dp)
        .padding(horizontal = 20.dp)
        .fillMaxWidth()
        .graphicsLayer {
            scaleX = scaleA
            scaleY = scaleA
        }
        .alpha(scaleB)
    val isPanelFlag = panelFlagState.value
    if (stepPanelState.value) {
        if (dayPageItem.isCurrentDay) {
            MainHomeStepTodayItem(
                pageModifier, state, onEvent, { dayPageItem }, { stepTodayState.value },
                { stepProgress.floatValue }, { timeProgress.floatValue }, { distanceProgress.floatValue }, { calorieProgress.floatValue },
                { lastStepCount.intValue }, { stepDisplayCount.intValue }, { stepAnimate.value }, isPageActiveProvider, isPanelFlag
            )
        } else {
            stepDayCommonItem(pageModifier, dayPageItem, onEvent, state, isPanelFlag)
        }
    } else if (state.currentPage == 2) {
        if (dayPageItem.isCurrentDay) {
            timeTodayTopPanel(
                pageModifier, state, { dayPageItem }, { timeTodayState.value },
                { stepProgress.floatValue }, { timeProgress.floatValue }, { distanceProgress.floatValue }, { calorieProgress.floatValue },
                { timeDisplay.intValue }, { timeAnimate.value }, onEvent, isPanelFlag, isPageActiveProvider
            )
        } else {
            timeTodayTopCommonItem(pageModifier, state, dayPageItem, onEvent, isPanelFlag)
        }
    } else if (state.currentPage == 1) {
        if (dayPageItem.isCurrentDay) {
            calorieTodayTopPanel(
                pageModifier, state, { dayPageItem }, { calorieTodayState.value },
                { stepProgress.floatValue }, { timeProgress.floatValue }, { distanceProgress.floatValue }, { calorieProgress.floatValue },
                { calorieDisplay.floatValue }, { calorieAnimate.value }, onEvent, isPanelFlag, isPageActiveProvider
            )
        } else {
            calorieTodayTopCommonItem(pageModifier, state, dayPageItem, onEvent, isPanelFlag)
        }
    } else if (state.currentPage == 3) {
        if (dayPageItem.isCurrentDay) {
            distanceTodayTopPanel(
                pageModifier, state, { dayPageItem }, { distanceTodayState.value },
                { stepProgress.floatValue }, { timeProgress.floatValue }, { distanceProgress.floatValue }, { calorieProgress.floatValue },
                { distanceDisplay.floatValue }, { distanceAnimate.value }, onEvent, isPanelFlag, isPageActiveProvider
            )
        } else {
            DistanceTodayTopCommonItem(pageModifier, state, dayPageItem, onEvent, isPanelFlag)
        }
    }
}
