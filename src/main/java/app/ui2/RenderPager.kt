/*
 * Renders one goal-setting pager page with a DetailCard and, when not going back, a Banner placed
 * using coordinates that the card reports. The card's position callbacks write remembered float
 * state, so each new position recomposes the Banner with it. Direction comes from comparing
 * pageIndex with previousPageIndex. A LaunchedEffect keyed on that direction sends OnClose, either
 * at once or after a delay. User actions leave only through onEvent.
 */
package app.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.util.pxToDp
import app.format.NumberFormatter
import app.goal.state.Above7SmartStepGoalSetState
import app.goal.state.GoalEvent
import app.util.WindowSizeUtil
import kotlinx.coroutines.delay

@Composable
fun renderPager(
    state: Above7SmartStepGoalSetState,
    onEvent: (GoalEvent) -> Unit
)
{
    val context = LocalContext.current

    // Reported y values are shifted up by the status bar height in dp plus a fixed 44. With a 24
    // dp status bar this is 68, so a bubble reported at y = 200 is stored as 132.
    val totalHeightOfHeaderAndStatusBar: Float = pxToDp(WindowSizeUtil.statusBarHeight(context)).value + 44f
    // Equal indices count as going forward.
    val isGoingBack = state.pageIndex < state.previousPageIndex
    // These positions stay 0 until the card's callbacks fire, so the Banner's first frame receives
    // zeros.
    var iconX by remember { mutableFloatStateOf(0f) }
    var iconY by remember { mutableFloatStateOf(0f) }
    var bubbleX by remember { mutableFloatStateOf(0f) }
    var bubbleY by remember { mutableFloatStateOf(0f) }
    var bubbleWidth by remember { mutableFloatStateOf(0f) }

    // Because the key is isGoingBack, the effect restarts only when the direction flips, and a
    // flip cancels a pending delay.
    LaunchedEffect(isGoingBack) {
        if (isGoingBack)
        {
            onEvent(GoalEvent.OnClose)
        }
        else
        {
            // If the direction flips or this composable leaves composition within 7000 ms, the
            // coroutine is cancelled and this run sends no OnClose.
            delay(7000L)
            onEvent(GoalEvent.OnClose)
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    )
    {
        /**
         * Card
         */
        val isSecondScreen = state.pageIndex == 1
        // The same formatted goal text is the title of both the card and the banner.
        val goalText = NumberFormatter.readInt(state.finalGoal)
        val goalStepsText = stringResource(ResourceIds.goalStepsFormat, goalText)

        // goalTrend is startingGoal minus finalGoal, so 8000 and 10000 give -2000.
        DetailCard(


            isExpanded =isSecondScreen,
            isActive = isGoingBack,
            selectedGoal = state.startingGoal,
            titleRes = ResourceIds.aboveGoal,
            goalTrend = state.startingGoal - state.finalGoal,
            goalTrendTextRes = state.startingGoalTrendText,
            title = goalText,
            desc = goalStepsText,
            buttonTextRes = ResourceIds.bannerHint
            ,
            onGoalSelected = { index ->
                onEvent(GoalEvent.OnStartingGoalChanged(index))
            },
            onIconPositioned = { x, y ->
                iconX = x
                iconY = y - totalHeightOfHeaderAndStatusBar
            },
            onBubblePositioned = { x, y, width ->
                bubbleX = x
                bubbleY = y - totalHeightOfHeaderAndStatusBar
                bubbleWidth = width
            } ,
            onClick = { onEvent(GoalEvent.OnNext) }
        )

        /*Banner*/
        if (!isGoingBack)
        {

            val bannerTitle = stringResource(ResourceIds.bannerTitle)
            val bannerMessage = stringResource(ResourceIds.bannerMessage, StringDecoder.decode("", ""))

            // The Banner is only composed when going forward, and it is enabled only on page index
            // 1.
            Banner(
                enabled = isSecondScreen,

                iconX = iconX,
                iconY = iconY,
                bubbleX = bubbleX,
                bubbleY = bubbleY,
                bubbleWidth = bubbleWidth,

                title = goalText,
                subtitle = goalStepsText,
                label = bannerTitle,
                caption = bannerMessage
            )
        }
    }
}
