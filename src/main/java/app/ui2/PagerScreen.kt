/*
 * Shows a three-page horizontal pager over a white full-screen box with a centred icon, driven by
 * `state.pageIndex`. An effect keyed on that index logs a view event for pages 0 to 2, then
 * animates the pager to the page. Each page draws its content only while its number equals
 * `pageIndex`. Both the back button and system back send `UiState.Idle`, and the guide page sends
 * `UiState.Loading`.
 */
package app.ui2

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.attrs.StringDecoder
import app.breath.StatusBarPadding
import app.events.ViewLogger
import app.goal.state.SmartStepGoalState
import app.goal.state.UiState
import app.guide.GuideUiState
import app.settings.iconPlaceholder
import androidx.compose.ui.graphics.Color

@Composable
fun PagerScreen(state: SmartStepGoalState, onEvent: (UiState) -> Unit)
{

    // Starting on `state.pageIndex` means the first effect run finds the pager already there and
    // does not animate.
    val pagerState = rememberPagerState( initialPage = state.pageIndex)
    {
        defaultPageCount()
    }

    // Read during composition because the effect body below cannot read composition locals.
    val currentContext = LocalContext.current

    // Logs the shown page, then brings the pager to the page held by the state
    LaunchedEffect(state.pageIndex)
    {
        when (state.pageIndex) {
            0 -> ViewLogger.logEvent(currentContext, StringDecoder.a("", ""))
            1 -> ViewLogger.logEvent(currentContext, StringDecoder.a("", ""))
            2 -> ViewLogger.logEvent(currentContext, StringDecoder.a("", ""))
        }

        if (pagerState.currentPage != state.pageIndex) {
            // Any exception from the scroll is dropped, so an interrupted animation leaves the
            // pager wherever it stopped.
            try {
                pagerState.animateScrollToPage(state.pageIndex)
            } catch (_: Exception) { }
        }
    }

    Box(
        modifier = Modifier.background(Color.White).fillMaxSize(),
        contentAlignment = Alignment.Center
    )
    {
        // Drawn before the `Column`, so the pager content sits on top of the icon.
        iconPlaceholder(size = .5f)

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            StatusBarPadding()
            BackButton({ onEvent(UiState.Idle) })


            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize()
            ) { page ->
                when (page) {
                    0 -> {
                        // A user swipe changes `pagerState.currentPage` but not `state.pageIndex`,
                        // so a swiped-to page stays empty until the state changes.
                        if (state.pageIndex == 0) {
                            DialogContent(dialog = state, onResult = onEvent)
                        }
                    }

                    1 -> {
                        if (state.pageIndex == 1) {
                            GuidePage(
                                state = GuideUiState(currentPage = state.pageIndex, pageCount = state.previousPageIndex),
                                onEvent = { onEvent(UiState.Loading) }
                            )
                        }
                    }

                    2 -> {
                        if (state.pageIndex == 2) {
                            pagerContent(state = state, onClick = onEvent)
                        }
                    }
                }
            }
        }
    }
    // System back sends the same `Idle` event as the on-screen back button.
    BackHandler { onEvent(UiState.Idle) }
}

/**
 * The fixed count of three matches the three branches handled inside the pager.
 */
private fun defaultPageCount(): Int {
    return 3
}
