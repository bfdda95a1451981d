package app.customization

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.breath.PrimaryButton
import app.breath.StatusBarPadding
import app.breath.TopBar
import app.control.PageEvent
import app.control.ThemeChangeState
import app.theme.AppColors

/**
 * The colour theme page: the themes' previews ([ThemeChangeState.imageIds]) with the selected one
 * framed; a tap selects a theme, Save applies the selected one, the back arrow leaves.
 */
@Composable
fun ThemeChangedScreen(
    state: ThemeChangeState,
    onEvent: (PageEvent) -> Unit,
    bannerAdGroup: @Composable (Modifier) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.screenBackground),
    ) {
        StatusBarPadding(Modifier)
        TopBar(titleRes = R.string.theme_color, onBack = { onEvent(PageEvent.Dismiss) })
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.fillMaxWidth().weight(1f),
            contentPadding = PaddingValues(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            itemsIndexed(state.imageIds) { index, imageRes ->
                val borderColor = if (index == state.selectedIndex) AppColors.primary() else Color.Transparent
                Image(
                    painter = painterResource(imageRes),
                    contentDescription = null,
                    modifier = Modifier
                        .border(2.dp, borderColor, RoundedCornerShape(12.dp))
                        .padding(2.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .aspectRatio(0.5f)
                        .clickable { onEvent(PageEvent.PageChanged(index)) },
                    contentScale = ContentScale.Crop,
                )
            }
        }
        PrimaryButton(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
            text = stringResource(R.string.save),
            onClick = { onEvent(PageEvent.Save(state.selectedIndex)) },
        )
        bannerAdGroup(Modifier)
    }
}
