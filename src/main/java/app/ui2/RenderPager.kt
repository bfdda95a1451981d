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

    val totalHeightOfHeaderAndStatusBar: Float = pxToDp(WindowSizeUtil.statusBarHeight(context)).value + 44f
    val isGoingBack = state.pageIndex < state.previousPageIndex
    var buttonOffsetX by remember { mutableFloatStateOf(0f) }
    var buttonOffsetY by remember { mutableFloatStateOf(0f) }
    var buttonWidth by remember { mutableFloatStateOf(0f) }
    var buttonHeight by remember { mutableFloatStateOf(0f) }
    var buttonDragY by remember { mutableFloatStateOf(0f) }

    LaunchedEffect(isGoingBack) {
        if (isGoingBack)
        {
            onEvent(GoalEvent.OnClose)
        }
        else
        {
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
        val bannerText0 = NumberFormatter.readInt(state.finalGoal)
        val bannerText1 = stringResource(ResourceIds.goalStepsFormat, bannerText0)

        DetailCard(


            isExpanded =isSecondScreen,
            isActive = isGoingBack,
            tabCount = state.startingGoal,
            titleRes = ResourceIds.aboveGoal,
            blinkCount = state.startingGoal - state.finalGoal,
            blinkDelay = state.startingGoalTrendText,
            title = bannerText0,
            desc = bannerText1,
            buttonTextRes = ResourceIds.bannerHint
            ,
            callbackComboItemSelected = { index ->
                onEvent(GoalEvent.OnStartingGoalChanged(index))
            },
            callbackItemSelected = { v, w ->
                buttonOffsetX = v
                buttonOffsetY = w - totalHeightOfHeaderAndStatusBar
            },
            callbackItemEdited = {width, x, r ->
                buttonWidth = width
                buttonHeight = x - totalHeightOfHeaderAndStatusBar
                buttonDragY = r
            } ,
            onClick = { onEvent(GoalEvent.OnNext) }
        )

        /*Banner*/
        if (!isGoingBack)
        {

            val secondLineText0 = stringResource(ResourceIds.bannerTitle)
            val secondLineText1 = stringResource(ResourceIds.bannerMessage, StringDecoder.decode("", ""))

            Banner(
                enabled = isSecondScreen,

                width1 = buttonOffsetX,
                width2 = buttonOffsetY,
                width3 = buttonWidth,
                width4 = buttonHeight,
                width5 = buttonDragY,

                title = bannerText0,
                subtitle = bannerText1,
                label = secondLineText0,
                caption = secondLineText1
            )
        }
    }
}
