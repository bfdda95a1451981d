/*
 * Shows a full-screen card for picking a starting goal and, unless the page index has moved
 * backward, lays a banner over it. The card's positioning callbacks write into five remembered
 * float states, and the banner reads them, so the banner only lines up once the card has been laid
 * out. A launched effect keyed on the backward flag sends OnDonePressed either at once or after
 * seven seconds.
 */
package app.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.util.getStatusBarHeight
import app.util.pxToDp
import app.main.WeatherChartLoader
import app.goal.state.Below7SmartStepGoalSetState
import app.goal.state.GoalEvent3
import kotlinx.coroutines.delay
import app.attrs.ResourceIds
import app.attrs.StringDecoder

/**
 * Verification screen reached after the starting goal is selected.
 * Sends [GoalEvent3.OnDonePressed] right away when the starting goal is below the
 * potential goal, otherwise after a 7 s wait.
 */
@Composable
fun CodeVerificationScreen(state: Below7SmartStepGoalSetState, onEvent: (GoalEvent3) -> Unit) {
    // Top inset converted to dp plus a fixed 44 offset.
    val topOffset = pxToDp(getStatusBarHeight(LocalContext.current)).value + 44f

    // True only when pageIndex is below previousPageIndex (1 vs 2, say); this one flag sets the
    // effect's timing and hides the banner.
    val canResend = state.pageIndex < state.previousPageIndex
    // These start at 0, so the banner first draws at the origin until the card reports its
    // positions.
    val rippleOffset1 = remember { mutableFloatStateOf(0f) }
    val rippleOffset2 = remember { mutableFloatStateOf(0f) }
    val rippleOffset3 = remember { mutableFloatStateOf(0f) }
    val rippleOffset4 = remember { mutableFloatStateOf(0f) }
    val rippleOffset5 = remember { mutableFloatStateOf(0f) }

    // If canResend changes during the delay, the running coroutine is cancelled and restarted, so
    // the seven-second wait starts over.
    LaunchedEffect(canResend) {
        if (canResend) {
            onEvent(GoalEvent3.OnDonePressed)
        } else {
            // Leaving composition during this wait cancels it, and then no event is sent.
            delay(7000L)
            onEvent(GoalEvent3.OnDonePressed)
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        val verifySelectionLabel = WeatherChartLoader.formatInt(state.recommendStartingGoal)
        val verifyRippleHintMessage = stringResource(ResourceIds.goalHintFormat, verifySelectionLabel)
        val isLevelTwo = state.pageIndex == 2
        // goalTrend is signed, so a starting goal of 8000 against a recommendation of 7000 gives
        // 1000. The callbacks subtract topOffset from vertical positions, so a reported 300 with
        // an offset of 68 is stored as 232.
        DetailCard(
            isLevelTwo,
            canResend,
            selectedGoal = state.startingGoal,
            titleRes = ResourceIds.goalLabel,
            goalTrend = state.startingGoal - state.recommendStartingGoal,
            goalTrendTextRes = state.startingGoalTextRes,
            title = verifySelectionLabel,
            desc = verifyRippleHintMessage,
            buttonTextRes = ResourceIds.actionLabel,
            onGoalSelected = { index: Int -> onEvent(GoalEvent3.OnStartingGoalChanged(index)) },
            onIconPositioned = { widthDp: Float, screenDiff: Float ->
                rippleOffset1.floatValue = widthDp
                rippleOffset2.floatValue = screenDiff - topOffset
            },
            onBubblePositioned = { s1: Float, s0: Float, rot: Float ->
                rippleOffset3.floatValue = s1
                rippleOffset4.floatValue = s0 - topOffset
                rippleOffset5.floatValue = rot
            },
            onClick = { onEvent(GoalEvent3.OnNextPressed) },
        )

        if (!canResend) {
            // Reading floatValue here means each write from a callback recomposes the banner with
            // the new positions.
            Banner(
                enabled = isLevelTwo,
                iconX = rippleOffset1.floatValue,
                iconY = rippleOffset2.floatValue,
                bubbleX = rippleOffset3.floatValue,
                bubbleY = rippleOffset4.floatValue,
                bubbleWidth = rippleOffset5.floatValue,
                title = verifySelectionLabel,
                subtitle = verifyRippleHintMessage,
                label = stringResource(ResourceIds.rippleExplanation),
                caption = stringResource(ResourceIds.goalSummaryFormat, StringDecoder.decode("", ""))
            )
        }
    }
}
