package guideui

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.attrs.DrawableIds
import app.theme.AppTypography
import guidemodel.GuidePlanEvent
import guidemodel.GuidePlanState
import kotlinx.coroutines.delay

private val pageTitles = intArrayOf(
    R.string.guide_plan_title_0, R.string.guide_plan_title_1, R.string.guide_plan_title_2,
    R.string.guide_plan_title_3, R.string.guide_plan_title_4, R.string.guide_plan_title_5,
    R.string.guide_plan_title_6,
)
private val pageSubtitles = intArrayOf(
    R.string.guide_plan_subtitle_0, R.string.guide_plan_subtitle_1, R.string.guide_plan_subtitle_2,
    R.string.guide_plan_subtitle_3, R.string.guide_plan_subtitle_4, R.string.guide_plan_subtitle_5,
    R.string.guide_plan_subtitle_6,
)
private val activityOptions = intArrayOf(
    R.string.guide_plan_activity_0, R.string.guide_plan_activity_1,
    R.string.guide_plan_activity_2, R.string.guide_plan_activity_3,
)
private val goalOptions = intArrayOf(4000, 6000, 8000, 10000)

/** The plan guide: a title and subtitle a page, the choices of pages 5 and 6, and the next button. */
@Composable
fun GuidePlanScreen(state: GuidePlanState, onEvent: (GuidePlanEvent) -> Unit) {
    // A page change counts as animating until the new page has faded in.
    LaunchedEffect(state.currentPage) {
        if (state.isTransitioning) {
            delay(300)
            onEvent(GuidePlanEvent.TransitionEnd)
        }
    }
    Column(
        Modifier
            .fillMaxSize()
            .background(Color.White)
            .systemBarsPadding()
    ) {
        Row(
            Modifier.fillMaxWidth().height(44.dp).padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (state.currentPage > 0) {
                Icon(
                    painterResource(DrawableIds.icBack),
                    contentDescription = null,
                    modifier = Modifier.size(32.dp).clickable { onEvent(GuidePlanEvent.PreviousPage) }.padding(4.dp),
                )
            }
            Spacer(Modifier.weight(1f))
            Text(
                stringResource(R.string.guide_plan_close),
                style = AppTypography.body.copy(fontSize = 15.sp),
                modifier = Modifier.clickable { onEvent(GuidePlanEvent.Close) },
            )
        }
        LinearProgressIndicator(
            progress = { (state.currentPage + 1f) / GuidePlanState.PAGE_COUNT },
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
        )
        AnimatedContent(targetState = state.currentPage, modifier = Modifier.weight(1f), label = "plan page") { page ->
            PlanPage(page, state, onEvent)
        }
        Box(
            Modifier
                .fillMaxWidth()
                .padding(20.dp)
                .height(56.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(if (state.canGoNext) Color.Black else Color.Black.copy(alpha = 0.3f))
                .clickable(enabled = state.canGoNext) { onEvent(GuidePlanEvent.NextPage) },
            contentAlignment = Alignment.Center,
        ) {
            Text(stringResource(R.string.guide_plan_next), style = AppTypography.button.copy(color = Color.White, fontSize = 18.sp))
        }
    }
}

@Composable
private fun PlanPage(page: Int, state: GuidePlanState, onEvent: (GuidePlanEvent) -> Unit) {
    Column(
        Modifier.fillMaxSize().padding(horizontal = 25.dp, vertical = 30.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            stringResource(pageTitles[page]),
            style = AppTypography.title.copy(fontSize = 26.sp),
            textAlign = TextAlign.Center,
        )
        Text(
            stringResource(pageSubtitles[page]),
            style = AppTypography.subtitle.copy(color = Color.Black.copy(alpha = 0.6f), fontSize = 15.sp),
            textAlign = TextAlign.Center,
        )
        when (page) {
            5 -> activityOptions.forEachIndexed { index, option ->
                PlanOption(stringResource(option), state.fifthPageSelection == index) {
                    onEvent(GuidePlanEvent.SelectOption(index))
                }
            }
            6 -> goalOptions.forEachIndexed { index, goal ->
                PlanOption(goal.toString(), state.sixthPageSelection == index) {
                    onEvent(GuidePlanEvent.SelectOption(index))
                }
            }
        }
    }
}

@Composable
private fun PlanOption(text: String, selected: Boolean, onClick: () -> Unit) {
    Box(
        Modifier
            .fillMaxWidth()
            .height(64.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(if (selected) Color.Black.copy(alpha = 0.06f) else Color.White)
            .border(2.dp, if (selected) Color.Black else Color.Black.copy(alpha = 0.1f), RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 24.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        Text(text, style = AppTypography.medium.copy(fontSize = 18.sp))
    }
}
