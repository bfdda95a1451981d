/*
 * Shows a white panel with rounded top corners that lists frequently asked questions and passes
 * taps back to the caller. FaqScreen loads the whole FaqItem list once, then draws a title, an
 * evenly spaced lazy list and a close button laid over the top-right corner. Each row is drawn by
 * FaqItemContent, which turns a tap into onFaqSelected for that row's item. The screen keeps no
 * selection of its own and leaves closing and navigation to its two callbacks.
 */
package app.editstep

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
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
import app.chat.FaqItem
import app.theme.AppColors
import app.theme.AppTypography
import app.breath.CloseButton
import app.breath.AppIcon
import app.breath.HeightSpacer
import app.breath.WidthSpacer
import app.breath.bottomSafePadding

@Composable
fun FaqScreen(
    onClickClose: () -> Unit,
    onFaqSelected: (FaqItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    // remember keeps the list across recompositions, so FaqItem.all() runs only when this screen
    // first enters composition. Nothing here writes to the state, so the list stays fixed while it
    // is shown.
    val faqItems by remember { mutableStateOf(FaqItem.all()) }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .background(Color.White)
    ) {
        // The 40dp top padding is larger than the close button's 20dp top offset, so the title
        // starts below the point where the overlaid button begins.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 40.dp, end = 20.dp, bottom = 24.dp)
                .bottomSafePadding(),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.edit_step_faq),
                modifier = Modifier.fillMaxWidth(),
                style = AppTypography.title.copy(color = AppColors.textPrimary, fontSize = 16.sp)
            )

            HeightSpacer(10.dp)

            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Rows are tied to their position only, and each click handler captures the item
                // at that index.
                items(faqItems.size) { index ->
                    val item = faqItems[index]
                    FaqItemContent(
                        item = item,
                        onClick = { onFaqSelected(item) },
                        modifier = Modifier
                    )
                }
            }
        }

        // Close button pinned to the top-right corner of the sheet
        CloseButton(
            Modifier
                .align(Alignment.TopEnd)
                .padding(top = 20.dp, end = 20.dp)
        ) { onClickClose() }
    }
}

@Composable
private fun FaqItemContent(
    item: FaqItem,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // clickable comes before padding, so the tap area covers the whole tinted box, including its
    // 12dp inner padding.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(AppColors.surfaceTint.copy(alpha = 0.04f), RoundedCornerShape(12.dp))
            .clickable { onClick() }
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AppIcon(painterResource(R.drawable.ic_faq), Modifier.size(12.dp))

        WidthSpacer(8.dp)

        // weight(1f) gives the title all the width left after the fixed icons and spacer. This
        // keeps the arrow at the row's end.
        Text(
            text = stringResource(item.titleRes),
            modifier = Modifier.weight(1.0f),
            style = AppTypography.body.copy(color = AppColors.textPrimary, fontSize = 13.sp)
        )

        AppIcon(painterResource(R.drawable.ic_arrow), Modifier.size(16.dp))
    }
}
