/*
 * Renders one goal-setting step from Below7SmartStepGoalSetState. It shows a DetailCard with the
 * recommended and starting goals and, when moving forward, a Banner overlay placed from
 * coordinates that the card reports back. The card's position callbacks write five remembered
 * float states, and the Banner reads them in the same composable, so new values trigger a
 * recomposition that moves the overlay. A LaunchedEffect keyed on direction sends
 * OnContinuePressed on its own. Goal changes and the card's button go out through onEvent.
 */
package app.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.attrs.ResourceIds
import app.goal.state.Below7SmartStepGoalSetState
import app.goal.state.GoalEvent3
import app.main.WeatherChartLoader
import app.util.pxToDp
import app.util.WindowSizeUtil
import kotlinx.coroutines.delay

@Composable
fun StateContent(state: Below7SmartStepGoalSetState, onEvent: (GoalEvent3) -> Unit) {
    val context = LocalContext.current
    val statusBarHeightPx = WindowSizeUtil.getStatusBarHeight(context)
    // The Dp's raw float value is used here, so topOffset is in the same unit and is subtracted
    // from two of the reported positions below.
    val statusBarHeightDp = pxToDp(statusBarHeightPx).value
    // Status bar height plus a fixed 44 header offset
    val topOffset = statusBarHeightDp + 44f

    // Only a strictly lower page index counts as backward. With pageIndex 4 and previousPageIndex
    // 4 this is false, so the timer runs and the Banner is shown.
    val isBackward = state.pageIndex < state.previousPageIndex

    // All five positions start at 0f, so the Banner is drawn at zero until the card's callbacks
    // first report.
    val recommendFinalGoal4CardOffsetYState = remember { mutableFloatStateOf(0f) }
    val startingGoal4CardOffsetYState = remember { mutableFloatStateOf(0f) }
    val finalGoalOffsetYState = remember { mutableFloatStateOf(0f) }
    val recommendFinalGoalCardOffsetYState = remember { mutableFloatStateOf(0f) }
    val startingGoalCardOffsetYState = remember { mutableFloatStateOf(0f) }

    // Going backward continues at once; otherwise continue after 7 seconds
    LaunchedEffect(isBackward) {
        if (isBackward) {
            onEvent(GoalEvent3.OnContinuePressed)
        } else {
            // If isBackward changes or the composable leaves the composition before 7000 ms pass,
            // the coroutine is cancelled at delay and this event is never sent.
            delay(7000L)
            onEvent(GoalEvent3.OnContinuePressed)
        }
    }

    Box(modifier = Modifier.fillMaxWidth()) {
        val formattedRecommendFinalGoal = WeatherChartLoader.formatInt(state.recommendFinalGoal)
        val formattedStartingGoal = WeatherChartLoader.formatInt(state.startingGoal)

        val resId = ResourceIds.recommendedGoalSubtitle
        val formatArg = formattedRecommendFinalGoal
        val formatArg2 = formattedStartingGoal

        // The arguments fill the subtitle format in order: recommended goal first, then starting
        // goal, both already formatted.
        val kotlinResourceStr = stringResource(resId, formatArg, formatArg2)

        // True only on page 4 exactly. It drives both the card's expanded state and whether the
        // Banner is enabled.
        val isAccelerate = state.pageIndex == 4
        val currentFinalGoal = state.finalGoal

        val onFinalGoalChanged: (Int) -> Unit = { newGoal ->
            onEvent(GoalEvent3.OnFinalGoalChanged(newGoal))
        }
        // Only the second coordinate is shifted. For example, 300 with a topOffset of 68 is stored
        // as 232, while the first value is kept as given.
        val onValidateBoundaries: (Float, Float) -> Unit = { goalBound1, goalBound2 ->
            setHeaderOffset(recommendFinalGoal4CardOffsetYState, goalBound1)
            setBottomOffset(startingGoal4CardOffsetYState, goalBound2 - topOffset)
        }
        // As above, only the middle value has topOffset subtracted before it is stored.
        val onTrackPosition: (Float, Float, Float) -> Unit = { markerA, markerB, markerC ->
            setTopOffset(finalGoalOffsetYState, markerA)
            setStartOffset(recommendFinalGoalCardOffsetYState, markerB - topOffset)
            setEndOffset(startingGoalCardOffsetYState, markerC)
        }
        val onContinueCalled: () -> Unit = {
            onEvent(GoalEvent3.OnNextPressed)
        }

        // goalTrend is signed: finalGoal 8000 against a recommendation of 7000 gives 1000, and it
        // is negative below the recommendation.
        DetailCard(
            isExpanded = isAccelerate,
            isActive = isBackward,
            goalListStart = state.startingGoal,
            selectedGoal = currentFinalGoal,
            titleRes = ResourceIds.icCheck,
            goalTrend = state.finalGoal - state.recommendFinalGoal,
            goalTrendTextRes = state.finalGoalTextRes,
            title = formattedRecommendFinalGoal,
            desc = kotlinResourceStr,
            buttonTextRes = ResourceIds.icContinue,
            onGoalSelected = onFinalGoalChanged,
            onIconPositioned = onValidateBoundaries,
            onBubblePositioned = onTrackPosition,
            onClick = onContinueCalled
        )

        // The overlay exists only when moving forward, so backward navigation never reads the
        // stored positions.
        if (!isBackward) {
            Banner(
                enabled = isAccelerate,
                iconX = getMiddleOffset(recommendFinalGoal4CardOffsetYState),
                iconY = getBottomOffset(startingGoal4CardOffsetYState),
                bubbleX = getTopOffset(finalGoalOffsetYState),
                bubbleY = getStartOffset(recommendFinalGoalCardOffsetYState),
                bubbleWidth = getEndOffset(startingGoalCardOffsetYState),
                title = formattedRecommendFinalGoal,
                subtitle = kotlinResourceStr,
                label = stringResource(ResourceIds.recommendText),
                caption = stringResource(ResourceIds.needActionText)
            )
        }
    }
}

/**
 * Reading floatValue during composition subscribes StateContent to that state, which is why later
 * writes from the callbacks recompose the Banner.
 */
private fun getTopOffset(state: MutableFloatState): Float {
    return state.floatValue
}

private fun setStartOffset(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

private fun getStartOffset(state: MutableFloatState): Float {
    return state.floatValue
}

private fun getEndOffset(state: MutableFloatState): Float {
    return state.floatValue
}

private fun setTopOffset(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

private fun getBottomOffset(state: MutableFloatState): Float {
    return state.floatValue
}

private fun setEndOffset(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

private fun getMiddleOffset(state: MutableFloatState): Float {
    return state.floatValue
}

private fun setHeaderOffset(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

/**
 * Holds the shifted second icon coordinate, which getBottomOffset passes to the Banner as iconY.
 */
private fun setBottomOffset(state: MutableFloatState, value: Float) {
    state.floatValue = value
}
