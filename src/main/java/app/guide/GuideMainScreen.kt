package app.guide

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.guide2.GuideEvent
import app.guide2.GuideState
import app.guidepage.GuideAgePage
import app.guidepage.GuideGenderPage
import app.guidepage.GuideHeightPage
import app.guidepage.GuideToolBar
import app.guidepage.GuideWeightPage
import app.theme.AppColors

/** The onboarding's pages: gender, height, weight and age, under a tool bar and the progress. */
@Composable
fun GuideMainScreen(state: GuideState, onEvent: (GuideEvent) -> Unit) {
    Column(
        Modifier
            .fillMaxSize()
            .background(AppColors.Background)
            .systemBarsPadding()
    ) {
        GuideToolBar(
            hideBackButton = state.pageIndex == 0,
            onClickBack = { onEvent(GuideEvent.OnClickBack) },
            onClickSkip = { onEvent(GuideEvent.OnClickSkip) },
        )
        LinearProgressIndicator(
            progress = { (state.pageIndex + 1f) / PAGE_COUNT },
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
            color = Color.White,
            trackColor = Color.White.copy(alpha = 0.2f),
        )
        Box(Modifier.weight(1f).fillMaxWidth()) {
            when (state.pageIndex) {
                0 -> GuideGenderPage(state, onEvent)
                1 -> GuideHeightPage(state, onEvent)
                2 -> GuideWeightPage(state, onEvent)
                else -> GuideAgePage(state, onEvent)
            }
        }
    }
}

private const val PAGE_COUNT = 4
