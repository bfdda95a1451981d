package app.ui2

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.common.ScreenBackground
import app.events.ViewLogger
import app.goal.state.Above7SmartStepGoalSetState
import app.goal.state.GoalEvent
import app.theme.AppColors
import app.breath.StatusBarPadding

@Composable
fun StatusScreen(
    state: Above7SmartStepGoalSetState,
    onEvent: (GoalEvent) -> Unit
) {
    val pagerState = rememberPagerState { 4 }

    val context = LocalContext.current

    // Logs the shown step and moves the pager to the state's page
    LaunchedEffect(state.pageIndex) {
        when (state.pageIndex) {
            0 -> ViewLogger.logEvent(context, StringDecoder.decode("", ""))
            1 -> ViewLogger.logEvent(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            2 -> ViewLogger.logEvent(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            3 -> ViewLogger.logEvent(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        }
        if (pagerState.currentPage != state.pageIndex) {
            try { pagerState.animateScrollToPage(state.pageIndex) }
            catch (e: Exception) {}
        }
    }

    Box(
        modifier = Modifier
            .background(Color.White)
            .background(AppColors.accent.copy(alpha = 0.04f))
            .fillMaxSize()
    ) {
        ScreenBackground(alpha = 0.5f)
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            StatusBarPadding()
            BackButton({ onEvent(GoalEvent.Close) }, state.headerState)
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(634f),
                userScrollEnabled = false
            ) { page ->
                when (page) {
                    0 -> if (!state.showFirstStepDialog && state.pageIndex == 0) {
                        FirstStepPage(state, onEvent)
                    }
                    1 -> if (state.pageIndex == 1) {
                        SecondStepPage(state, onEvent)
                    }
                    2 -> if (!state.showThirdStepDialog && state.pageIndex == 2) {
                        ThirdStepPage(state, onEvent)
                    }
                    3 -> if (state.pageIndex == 3) {
                        FourthStepPage(state, onEvent)
                    }
                }
            }
        }
        if (state.pageIndex == 0 && state.showFirstStepDialog) {
            StepDialog(
                ResourceIds.firstStepDialogIcon,
                ResourceIds.firstStepDialogText,
                StringDecoder.decode("", "")
            ) { onEvent(GoalEvent.FirstStepDialogAction) }
        }
        if (state.pageIndex == 2 && state.showThirdStepDialog) {
            StepDialog(
                ResourceIds.thirdStepDialogIcon,
                ResourceIds.thirdStepDialogText,
                StringDecoder.decode("", "")
            ) { onEvent(GoalEvent.ThirdStepDialogAction) }
        }
    }
    BackHandler {
        onEvent(GoalEvent.Close)
    }
}
