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
import common.TopInsetSpacer
import components.BackgroundGlow
import app.attrs.Res
import app.attrs.StringDecoder
import app.goal.state.GoalEvent3
import model.PermissionUiState
import app.theme.AppColors

@Composable
fun PermissionStatusContent(
    state: PermissionUiState,
    onEvent: (event: GoalEvent3) -> Unit
) {
    val pager =
        rememberPagerState(initialPage = state.currentStep, initialPageOffsetFraction = 0f) {
            5
        }
    val context = LocalContext.current

    // Track the shown step, then animate the pager to it
    LaunchedEffect(state.currentStep) {
        when (state.currentStep) {
            0 -> ScreenTracker.track(context, StringDecoder.decode("", ""))
            1 -> ScreenTracker.track(context, StringDecoder.decode("", ""))
            2 -> ScreenTracker.track(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            3 -> ScreenTracker.track(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            4 -> ScreenTracker.track(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        }
        if (pager.currentPage != state.currentStep) {
            try {
                pager.animateScrollToPage(state.currentStep)
            } catch (e: Exception) {
                // a failed scroll is ignored
            }
        }
    }

    Box(
        Modifier
            .background(Color.f())
            .background(AppColors.accent.copy(alpha = 0.04f))
            .fillMaxSize()
    ) {
        BackgroundGlow(intensity = 0.5f)
        Column(Modifier.fillMaxSize()) {
            TopInsetSpacer()
            HazeAwareTopBar({ onEvent(GoalEvent3.OnBackPressed) }, state.progress)
            HorizontalPager(
                state = pager,
                modifier = Modifier.fillMaxSize(),
                userScrollEnabled = false // disable swipe
            ) { page ->
                when (page) {
                    0 -> if (!state.showStartButton && state.currentStep == 0) {
                        IntroPage(state, onEvent)
                    }
                    1 -> if (state.currentStep == 1) {
                        UsageAccessPage(state, onEvent)
                    }
                    2 -> if (state.currentStep == 2) {
                        NotificationPermissionPage(state, onEvent)
                    }
                    3 -> if (!state.showContinueButton && state.currentStep == 3) {
                        AccessibilityPermissionPage(state, onEvent)
                    }
                    4 -> if (state.currentStep == 4) {
                        PermissionsCompletePage(state, onEvent)
                    }
                    else -> {}
                }
            }
        }

        // Start button only on page 0
        if (state.currentStep == 0 && state.showStartButton) {
            TWButtonPill(
                Res.get_started,
                Res.get_started_icon,
                StringDecoder.decode("", ""),
                { onEvent(GoalEvent3.OnStartPressed) }
            )
        }
        // Continue button only on page 3
        if (state.currentStep == 3 && state.showContinueButton) {
            TWButtonPill(
                Res.enable_notifications,
                Res.enable_notifications_icon,
                StringDecoder.decode("", ""),
                { onEvent(GoalEvent3.OnSkipPressed) }
            )
        }
    }
    BackHandler(onBack = { onEvent(GoalEvent3.OnBackPressed) })
}
