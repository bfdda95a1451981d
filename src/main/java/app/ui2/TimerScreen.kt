/*
 * Renders a step-goal page that sends a submit event on its own and overlays a banner placed from
 * measurements the detail card reports. DetailCard passes its banner height, bottom edge and arrow
 * geometry out through callbacks. These are stored in remembered float states, with vertical
 * values shifted up by the status bar offset, and then fed to Banner. Writing these states
 * recomposes the Banner with the new placement. Goal picks, dismissal and submission all leave the
 * screen only as GoalEvent values through onEvent.
 */
package app.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.util.getStatusBarHeight
import app.util.pxToDp
import app.attrs.ResourceIds
import app.main.WeatherChartLoader
import app.goal.state.Above7SmartStepGoalSetState
import app.goal.state.GoalEvent
import kotlinx.coroutines.delay
import androidx.compose.ui.res.stringResource

/**
 * Full-screen step-goal page showing the detail card and, when not moving backward,
 * the banner positioned from the layout values the card reports.
 */
@Composable
fun TimerScreen(state: Above7SmartStepGoalSetState, onEvent: (GoalEvent) -> Unit) {
    val context = LocalContext.current
    // Vertical offset in dp, made of the status bar height plus a fixed 44, that is subtracted
    // from every Y value the card reports.
    val statusBarHeight = pxToDp(getStatusBarHeight(context)).value + 44f

    // Layout values reported by the detail card and forwarded to the banner
    var animatedBannerHeight by remember { mutableFloatStateOf(0f) }
    var animatedBannerOffsetY by remember { mutableFloatStateOf(0f) }
    var animatedOffsetX by remember { mutableFloatStateOf(0f) }
    var animatedOffsetY by remember { mutableFloatStateOf(0f) }
    var animatedCornerRadius by remember { mutableFloatStateOf(0f) }

    // Only a strictly lower page index counts as backward, so equal indices such as 3 and 3 are
    // treated as forward.
    val backward = state.pageIndex < state.previousPageIndex

    // Submit right away when moving backward; otherwise submit after 7 s.
    LaunchedEffect(key1 = backward) {
        // Keying on backward restarts this effect whenever the direction flips, which cancels any
        // pending delay before the new branch runs.
        if (backward) {
            onEvent(GoalEvent.OnSubmit)
        } else {
            // The delay is cancelled if the screen leaves composition first, so no OnSubmit is
            // sent from this branch in that case.
            delay(7000L)
            onEvent(GoalEvent.OnSubmit)
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // Formatted recommended goal and the summary text built from it.
        val headerStr = WeatherChartLoader.formatInt(state.recommendFinalGoal)
        val bodyStr = stringResource(
            ResourceIds.goalSummaryFormat,
            headerStr,
            WeatherChartLoader.formatInt(state.startingGoal),
        )

        // The success styling applies only on page index 3.
        val success = state.pageIndex == 3
        // Positive when the chosen goal is above the recommendation, for example 8000 - 7000 =
        // 1000.
        val diff = state.finalGoal - state.recommendFinalGoal

        fun onPickGoal(goal: Int) {
            onEvent(GoalEvent.OnFinalGoalChanged(goal))
        }

        fun onLayoutReady(bannerHeight: Float, bottomY: Float) {
            animatedBannerHeight = bannerHeight
            // With a 24 dp status bar the offset is 68, so a reported bottomY of 300 is stored as
            // 232.
            animatedBannerOffsetY = bottomY - statusBarHeight
        }

        fun onArrowReady(offsetX: Float, offsetY: Float, cornerRadius: Float) {
            animatedOffsetX = offsetX
            // Only the Y value is shifted, while X and the corner radius are passed through
            // unchanged.
            animatedOffsetY = offsetY - statusBarHeight
            animatedCornerRadius = cornerRadius
        }

        fun onDismiss() {
            // Dismissing the card advances the flow with OnNext rather than submitting.
            onEvent(GoalEvent.OnNext)
        }

        DetailCard(
            success,
            backward,
            state.startingGoal,
            state.finalGoal,
            ResourceIds.detailCardLabel,
            diff,
            state.finalGoalTrendText,
            headerStr,
            bodyStr,
            ResourceIds.detailCardSubLabel,
            { goal -> onPickGoal(goal) },
            { bannerH, bottomY -> onLayoutReady(bannerH, bottomY) },
            { offsetX, offsetY, cornerRadius -> onArrowReady(offsetX, offsetY, cornerRadius) },
            { onDismiss() },
        )

        // When moving backward the banner is not drawn, so the stored layout values go unused.
        if (!backward) {
            Banner(
                success,
                animatedBannerHeight,
                animatedBannerOffsetY,
                animatedOffsetX,
                animatedOffsetY,
                animatedCornerRadius,
                headerStr,
                bodyStr,
                stringResource(ResourceIds.bannerPrimaryText),
                stringResource(ResourceIds.bannerSecondaryText),
            )
        }
    }
}
