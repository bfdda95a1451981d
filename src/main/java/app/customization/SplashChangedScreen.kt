/*
 * Shows a screen where the user picks one splash style from a two-column grid of preview images.
 * The entries come from splashStyles(), and the highlighted one is whichever has an index equal to
 * state.current. Nothing is stored here, so the highlight only moves when the caller handles the
 * PageChanged event sent by a tap and passes back a new state. The back arrow emits BackPressed,
 * and the caller-supplied bannerAdGroup is drawn below the grid.
 */
package app.customization

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.breath.AppIcon
import app.breath.StatusBarPadding
import app.control.PageEvent2
import app.control.WeatherState
import model.splashStyleOf
import model.splashStyles
import app.theme.AppColors
import app.theme.AppTypography

@Composable
fun SplashChangedScreen(
    state: WeatherState,
    onEvent: (PageEvent2) -> Unit,
    bannerAdGroup: @Composable (Modifier) -> Unit
) {
    val list = splashStyles()
    // This value is compared with each item's own index field, not its grid position, so list
    // order does not have to match the indices.
    val selectedIndex = state.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.screenBackground),
    ) {
        StatusBarPadding(Modifier)
        TopBarWithBack(Modifier, title = R.string.splash_screen, onBack = { onEvent(PageEvent2.BackPressed) })
        // weight(1f) gives the grid whatever height is left after the top bars and the banner, so
        // the banner stays at the bottom while the grid scrolls.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.fillMaxWidth().weight(1f),
            contentPadding = PaddingValues(start = 20.dp, top = 12.dp, end = 20.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The position argument is ignored; item.index drives the selection test, the click
            // event and the title lookup.
            itemsIndexed(list) { _, item ->
                val selected = selectedIndex == item.index
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Box {
                        val borderColor = if (selected) AppColors.primary() else AppColors.cardBorder
                        // Modifier order matters here. The border is drawn around the full bounds,
                        // the 1dp padding keeps the image off the stroke, and clip comes before
                        // clickable so the touch ripple follows the rounded corners. The aspect
                        // ratio is width over height, so each preview is taller than wide, and its
                        // width comes from the grid column.
                        Image(
                            painter = painterResource(item.imageRes),
                            contentDescription = null,
                            modifier = Modifier
                                .border(2.dp, borderColor, RoundedCornerShape(12.dp))
                                .padding(1.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .aspectRatio(0.46376812f)
                                .clickable { onEvent(PageEvent2.PageChanged(item.index)) },
                            contentScale = ContentScale.Crop,
                        )
                        // Selection indicator in the top end corner of the preview
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(top = 12.dp, end = 12.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // Box stacks its children and centers them, so the check icon sits on
                            // top of the filled 20dp circle. An unselected item shows a single
                            // 20dp unchecked icon, so the indicator keeps the same size in both
                            // states.
                            if (selected) {
                                Box(
                                    Modifier
                                        .clip(CircleShape)
                                        .size(20.dp)
                                        .background(AppColors.primary())
                                )
                                AppIcon(
                                    painterResource(R.drawable.ic_check),
                                    Modifier.size(width = 10.dp, height = 8.dp)
                                )
                            } else {
                                AppIcon(
                                    painterResource(R.drawable.ic_unchecked),
                                    Modifier.size(20.dp).clip(CircleShape)
                                )
                            }
                        }
                    }
                    // The title color uses the same selected flag as the border, so the text and
                    // the frame highlight together. The title is looked up through
                    // splashStyleOf(item.index) rather than read from item.
                    val textColor = if (selected) AppColors.primary() else AppColors.textSecondary
                    Text(
                        text = stringResource(splashStyleOf(item.index).titleRes),
                        modifier = Modifier.padding(top = 6.dp),
                        style = AppTypography.body.copy(color = textColor, fontSize = 12.sp),
                    )
                }
            }
        }
        // The banner gets a plain Modifier, so its size and placement are left to the supplied
        // composable.
        bannerAdGroup(Modifier)
    }
}
