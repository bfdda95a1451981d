package app.guide

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.attrs.DrawableIds
import app.guide2.LanguageEvent
import app.guide2.LanguageGuideState
import app.language.ActivityTabStore
import app.theme.AppTypography

/**
 * The first-run language picker: the app's languages, the chosen one marked; the check button
 * keeps the choice. While [LanguageGuideState.isShowBubble] a hint points at the check button,
 * and the ad card's place is kept below the list while an ad is loading or shown.
 */
@Composable
fun LanguageGuideScreen(state: LanguageGuideState, onEvent: (LanguageEvent) -> Unit) {
    val languages = remember { ActivityTabStore.languages.toList() }
    Column(
        Modifier
            .fillMaxSize()
            .background(Color.White)
            .systemBarsPadding()
    ) {
        Row(
            Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                stringResource(R.string.language_title),
                style = AppTypography.title.copy(fontSize = 22.sp),
                modifier = Modifier.weight(1f),
            )
            Icon(
                painterResource(DrawableIds.icCheck),
                contentDescription = stringResource(R.string.language_confirm),
                modifier = Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .clickable { onEvent(LanguageEvent.Dismiss) }
                    .padding(8.dp),
            )
        }
        if (state.isShowBubble) {
            Text(
                stringResource(R.string.guide_bubble),
                style = AppTypography.body.copy(color = Color.White, fontSize = 14.sp),
                modifier = Modifier
                    .align(Alignment.End)
                    .padding(horizontal = 16.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color.Black)
                    .clickable { onEvent(LanguageEvent.BubbleChanged(false)) }
                    .padding(horizontal = 12.dp, vertical = 8.dp),
            )
        }
        LazyColumn(Modifier.weight(1f).fillMaxWidth().padding(horizontal = 20.dp)) {
            items(languages) { language ->
                LanguageItem(language.name, language.code == state.selectedCode) {
                    onEvent(LanguageEvent.ItemClick(language.code))
                }
            }
            item(content = LanguageGuideSingletons.guideComposable)
        }
        if (state.isShowAd || state.isShowCardLoading) {
            Box(Modifier.fillMaxWidth().height(if (state.isCardAd) 250.dp else 120.dp))
        }
    }
}

@Composable
private fun LanguageItem(name: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        Modifier
            .padding(vertical = 6.dp)
            .fillMaxWidth()
            .height(56.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(if (selected) Color.Black.copy(alpha = 0.06f) else Color.White)
            .border(2.dp, if (selected) Color.Black else Color.Black.copy(alpha = 0.08f), RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(name, style = AppTypography.medium.copy(fontSize = 17.sp), modifier = Modifier.weight(1f))
        if (selected) {
            Spacer(Modifier.size(8.dp))
            Icon(painterResource(DrawableIds.icCheck), contentDescription = null, modifier = Modifier.size(24.dp))
        }
    }
}
