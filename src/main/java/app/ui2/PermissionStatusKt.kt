/*
 * Shows a five-step flow whose current step comes from state.pageIndex, not from the pager. The
 * pager only follows that index by animation, and swiping is off, so steps change only through
 * events sent to onEvent. Each change of pageIndex reports a screen view and scrolls the pager. On
 * pages 0 and 3 a flag hides the page content and draws a StepDialog on top instead. The on-screen
 * back button and the system back handler both emit OnBackPressed.
 */
package app.ui2

import analytics.ScreenTracker
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import app.breath.StatusBarPadding
import app.common.ScreenBackground
import app.attrs.Res
import app.attrs.StringDecoder
import app.goal.state.GoalEvent3
import app.goal.state.Below7SmartStepGoalSetState
import app.theme.AppColors

@Composable
fun PermissionStatusContent(
    state: Below7SmartStepGoalSetState,
    onEvent: (event: GoalEvent3) -> Unit
) {
    // The page count is fixed at 5, matching branches 0 to 4 below. initialPage applies only on
    // first composition, so later index changes reach the pager through the effect.
    val pager =
        rememberPagerState(initialPage = state.pageIndex, initialPageOffsetFraction = 0f) {
            5
        }
    val context = LocalContext.current

    // Track the shown step, then animate the pager to it
    LaunchedEffect(state.pageIndex) {
        // The effect restarts on every pageIndex change. An index outside 0..4 matches no branch,
        // so nothing is tracked for it.
        when (state.pageIndex) {
            0 -> ScreenTracker.track(context, StringDecoder.decode("", ""))
            1 -> ScreenTracker.track(context, StringDecoder.decode("", ""))
            2 -> ScreenTracker.track(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            3 -> ScreenTracker.track(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            4 -> ScreenTracker.track(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        }
        // This skips the scroll when the pager already shows the page, as on first composition,
        // where initialPage equals pageIndex.
        if (pager.currentPage != state.pageIndex) {
            try {
                // This suspends until the animation ends. If pageIndex changes mid-scroll, the
                // effect is cancelled and the resulting CancellationException lands in the catch
                // below.
                pager.animateScrollToPage(state.pageIndex)
            } catch (e: Exception) {
                // a failed scroll is ignored
            }
        }
    }

    // The white base goes down first so the 4% accent tint blends over opaque white rather than
    // whatever lies behind the screen.
    Box(
        Modifier
            .background(Color.White)
            .background(AppColors.accent.copy(alpha = 0.04f))
            .fillMaxSize()
    ) {
        ScreenBackground(alpha = 0.5f)
        Column(Modifier.fillMaxSize()) {
            StatusBarPadding()
            // This sends the same OnBackPressed event as the system BackHandler at the end.
            BackButton({ onEvent(GoalEvent3.OnBackPressed) }, state.showBackButton)
            HorizontalPager(
                state = pager,
                modifier = Modifier.fillMaxSize(),
                userScrollEnabled = false // disable swipe
            ) { page ->
                when (page) {
                    // Each page draws content only while it is the current pageIndex, so
                    // neighbouring pages stay blank during the scroll animation. Page 0 also stays
                    // blank while showStartGoalTransform shows the dialog.
                    0 -> if (!state.showStartGoalTransform && state.pageIndex == 0) {
                        SwatchPicker(state, onEvent)
                    }
                    1 -> if (state.pageIndex == 1) {
                        showProgressPanel(state, onEvent)
                    }
                    2 -> if (state.pageIndex == 2) {
                        CodeVerificationScreen(state, onEvent)
                    }
                    // Page 3 likewise stays blank while showFinalGoalTransform shows its dialog
                    // instead.
                    3 -> if (!state.showFinalGoalTransform && state.pageIndex == 3) {
                        AccessibilityPermissionPage(state, onEvent)
                    }
                    4 -> if (state.pageIndex == 4) {
                        StateContent(state, onEvent)
                    }
                    else -> {}
                }
            }
        }

        // Start button only on page 0
        if (state.pageIndex == 0 && state.showStartGoalTransform) {
            // This is drawn after the Column inside the Box, so the dialog overlays the pager and
            // the background.
            StepDialog(
                Res.get_started_icon,
                Res.get_started,
                StringDecoder.decode("", ""),
                { onEvent(GoalEvent3.OnStartPressed) }
            )
        }
        // Continue button only on page 3
        if (state.pageIndex == 3 && state.showFinalGoalTransform) {
            StepDialog(
                Res.enable_notifications_icon,
                Res.enable_notifications,
                StringDecoder.decode("", ""),
                { onEvent(GoalEvent3.OnSkipPressed) }
            )
        }
    }
    // This applies on every page and routes system back through onEvent, leaving the caller's
    // state to decide what back means.
    BackHandler(onBack = { onEvent(GoalEvent3.OnBackPressed) })
}
