/*
 * Lays out a full-width prompt with two parts: an accent-coloured header drawn by ActionButton,
 * then a surface-coloured block with a title, a subtitle, a main button and a footnote. showScreen
 * only forwards its two callbacks to ScreenContent. primaryAction ends up on the small icon in the
 * header's top-end corner, and secondaryAction on the 56dp full-width button. Section draws a
 * static card inside the header, and every text is read from ResourceIds during composition;
 * nothing here holds state.
 */
package app.permission

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.breath.CustomButton
import app.breath.HeightSpacer
import app.breath.WidthSpacer
import app.breath.appIcon
import app.breath.bottomSafePadding
import app.theme.AppColors
import app.theme.FontStyles
import ui.autosize.AutoSizeConfig
import ui.autosize.AutoSizeText

/**
 * Callback order is kept as given, so swapping the arguments swaps which control fires which
 * action.
 */
@Composable
fun showScreen(
    primaryAction: () -> Unit,
    secondaryAction: () -> Unit,
) {
    ScreenContent(primaryAction, secondaryAction)
}

@Composable
private fun ScreenContent(
    primaryAction: () -> Unit,
    secondaryAction: () -> Unit,
) {
    val context = LocalContext.current

    Column(
        modifier = Modifier.fillMaxWidth(),
    ) {
        // The header gets a plain Modifier and primaryAction, which only the corner icon calls;
        // the rest of the header is not clickable.
        ActionButton(Modifier, primaryAction)

        // Modifier order matters here: the background comes before the padding, so the surface
        // fill spans the full width while the content is inset 20dp at the sides, 10dp at the top
        // and 24dp at the bottom.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppColors.surface)
                .padding(horizontal = 20.dp)
                .padding(top = 10.dp, bottom = 24.dp)
                .bottomSafePadding(),
        ) {
            val primaryLabel = stringResource(ResourceIds.screenTitle)
            AutoSizeText(
                text = primaryLabel,
                maxLines = 3,
                style = FontStyles.title.copy(color = AppColors.textPrimary, fontSize = 26.sp),
                sizeConfig = AutoSizeConfig(),
            )

            HeightSpacer(8.dp)

            // The app name is looked up first and passed as the format argument, so the subtitle
            // string can place it through its placeholder.
            Text(
                text = stringResource(ResourceIds.screenSubtitle, stringResource(ResourceIds.appName)),
                style = FontStyles.body.copy(color = AppColors.textPrimary, fontSize = 15.sp),
            )

            HeightSpacer(24.dp)

            val secondaryLabel = stringResource(ResourceIds.actionLabel)
            // clip comes before clickable and background, so both the ripple and the accent fill
            // are cut to the 16dp rounded rectangle. A tap anywhere in the 56dp-high row calls
            // secondaryAction.
            CustomButton(
                Modifier
                    .height(56.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .clickable { secondaryAction() }
                    .background(AppColors.accent()),
                secondaryLabel,
                AppColors.surface,
                FontStyles.emphasis.copy(fontSize = 18.sp),
            )

            HeightSpacer(12.dp)

            val footnoteLabel = stringResource(ResourceIds.footnote)
            Text(
                text = footnoteLabel,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = FontStyles.body.copy(
                    color = AppColors.textPrimary.copy(alpha = 0.5f),
                    fontSize = 13.sp,
                ),
            )
        }
    }
}

/**
 * Every text here is limited to one line with an ellipsis, so long strings stay inside the 100dp
 * height that ActionButton gives this card.
 */
@Composable
private fun Section(modifier: Modifier) {
    // clip precedes background, so the surface fill gets the 20dp corners; the 16dp horizontal
    // padding then insets the content within that fill.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(AppColors.surface)
            .padding(horizontal = 16.dp),
    ) {
        HeightSpacer(12.dp)

        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            appIcon(
                painter = painterResource(DrawableIds.appLogo),
                modifier = Modifier.size(16.dp),
            )
            WidthSpacer(4.dp)
            Text(
                text = stringResource(ResourceIds.appName),
                modifier = Modifier.background(AppColors.surface),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = FontStyles.body.copy(color = AppColors.textSecondary, fontSize = 12.sp),
            )
        }

        HeightSpacer(8.dp)

        Row(verticalAlignment = Alignment.CenterVertically) {
            appIcon(
                painter = painterResource(DrawableIds.cardIcon),
                modifier = Modifier.size(44.dp),
            )
            WidthSpacer(10.dp)

            Column {
                Text(
                    text = stringResource(ResourceIds.cardTitle),
                    modifier = Modifier.background(AppColors.surface),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = FontStyles.emphasis.copy(color = AppColors.textPrimary, fontSize = 16.sp),
                )

                Text(
                    text = stringResource(ResourceIds.cardSubtitle),
                    modifier = Modifier.background(AppColors.surface),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = FontStyles.body.copy(
                        color = AppColors.textPrimary.copy(alpha = 0.5f),
                        fontSize = 14.sp,
                    ),
                )
            }
        }
    }
}

/**
 * A Box draws its children in order: the frame first, then the bottom strip, the Section card over
 * the frame, and the corner icon last, on top of everything.
 */
@Composable
private fun ActionButton(
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // With no explicit height, the Box wraps its tallest child, the frame. A border draws inside
    // its own bounds, so the frame's inner 8dp padding keeps the 248 by 158dp fill clear of the
    // 8dp stroke. That makes the frame 264 by 174dp, or 210dp tall with its 36dp top offset. The
    // fill's 28dp corners equal the 36dp outer radius minus the stroke.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp))
            .background(AppColors.accent()),
    ) {
        // Framed preview area drawn in the upper part of the header
        Box(
            Modifier
                .align(Alignment.TopCenter)
                .padding(top = 36.dp)
                .border(8.dp, AppColors.textPrimary, RoundedCornerShape(topStart = 36.dp, topEnd = 36.dp))
                .padding(8.dp)
                .width(248.dp)
                .height(158.dp)
                .background(
                    AppColors.textPrimary.copy(alpha = 0.1f),
                    RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
                )
        )

        // This 10dp surface-coloured strip matches the block that ScreenContent places below the
        // header, so the accent area appears to end just above it.
        Box(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(10.dp)
                .background(AppColors.surface)
        )

        // The bottom padding comes before the height, so the 38dp is space below the card and the
        // card itself is 100dp tall. In the 210dp header it spans about 72dp to 172dp from the
        // top, over the frame's lower part.
        Section(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .align(Alignment.BottomCenter)
                .padding(bottom = 38.dp)
                .height(100.dp)
        )

        // padding precedes size, clip and clickable, so the tap target is only the 24dp circle,
        // 20dp in from the top and end edges, and its ripple is clipped round.
        appIcon(
            modifier = modifier
                .align(Alignment.TopEnd)
                .padding(top = 20.dp, end = 20.dp)
                .size(24.dp)
                .clip(CircleShape)
                .clickable { onClick() },
            painter = painterResource(DrawableIds.closeIcon),
        )
    }
}
