package app.customization

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.breath.PrimaryButton
import app.breath.StatusBarPadding
import app.breath.TopBar
import app.control.SelectionEvent
import app.control.SelectionParams
import app.settings.SubtitleText
import app.theme.AppColors
import app.theme.AppTypography

/**
 * How to keep the step counter running: one card per instruction (tapping one opens its text and
 * selects it), a button to the feedback form, and the ad privacy choices; the back arrow leaves.
 */
@Composable
fun InstructionsScreen(
    vo: SelectionParams,
    onEvent: (SelectionEvent) -> Unit,
    bannerContent: @Composable (Modifier) -> Unit,
) {
    Column(Modifier.fillMaxSize().background(AppColors.screenBackground)) {
        StatusBarPadding(Modifier)
        TopBar(titleRes = R.string.instructions_title, onBack = { onEvent(SelectionEvent.ClearEvent) })
        LazyColumn(Modifier.fillMaxWidth().weight(1f).padding(horizontal = 16.dp)) {
            items(vo.insIdHashmap) { item ->
                val open = item.eventName == vo.selectEventName
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 6.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color.White)
                        .clickable { onEvent(SelectionEvent.SelectedChanged(item.eventName)) }
                        .padding(16.dp),
                ) {
                    Text(
                        text = stringResource(item.titleId),
                        style = AppTypography.medium.copy(color = AppColors.textPrimary(), fontSize = 16.sp),
                    )
                    if (open) {
                        Text(
                            text = stringResource(item.contentId),
                            modifier = Modifier.padding(top = 8.dp),
                            style = AppTypography.body.copy(color = AppColors.textPrimary(0.6f), fontSize = 14.sp),
                        )
                    }
                }
            }
        }
        PrimaryButton(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
            text = stringResource(R.string.instructions_feedback),
            onClick = { onEvent(SelectionEvent.SkipEvent) },
        )
        SubtitleText(
            modifier = Modifier.padding(bottom = 8.dp),
            text = stringResource(R.string.instructions_privacy),
            onClick = { onEvent(SelectionEvent.RefreshEvent) },
        )
        bannerContent(Modifier)
    }
}
