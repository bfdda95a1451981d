/*
 * Renders a full-screen badge detail page from a BadgeDetailsState: a themed header image, then,
 * when the state holds an item, a progress-ringed badge, a status line, the badge name and
 * description, action buttons and a caller-supplied banner slot. Every tap is reported upward
 * through onEvent as a ShareAction, so the screen itself decides nothing about navigation or
 * sharing. Which buttons appear depends on whether the badge is reached. DrawProgress draws the
 * badge image dimmed by status and, for the in-progress badge, overlays a level icon recoloured by
 * a circular sweep proportional to the item's progress.
 */
package achievement

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.resources.ThemeDrawables
import app.theme.AppColors
import app.theme.FontStyles
import app.breath.appIcon
import app.breath.appImage
import app.breath.centeredText
import app.breath.drawWithLayer
import app.breath.heightSpacer
import app.breath.weightSpacer
import app.breath.noRippleClickable
import app.util.pxToDp
import app.util.getStatusBarHeight
import achievement2.AchievementTypeItem
import achievement2.BadgeDetailsState
import achievement2.ShareAction
import core.R as CoreR
import ui.autosize.AutoSizeConfig
import ui.autosize.AutoSizeText

@Composable
fun BadgeDetailsScreen(
    state: BadgeDetailsState,
    onEvent: (ShareAction) -> Unit,
    bannerAdGroup: @Composable () -> Unit
) {
    // When item is null the Column is skipped, leaving only the header image and the close icon.
    val item: AchievementTypeItem? = state.item
    // Holds the Box's measured pixel size, written by onSizeChanged on each layout; it starts at 0
    // by 0 before the first measurement.
    var size by remember { mutableStateOf(IntSize(0, 0)) }
    // The status bar height is converted from pixels to dp so the close icon can be padded below
    // the status bar.
    val statusBarHeight = pxToDp(getStatusBarHeight(LocalContext.current))
    // Children stack in order, so the close icon, added last, draws above the header and the
    // Column and gets taps there first; the second background is painted over the first.
    Box(
        modifier = Modifier.fillMaxSize()
            .onSizeChanged { newSize ->
                size = newSize
            }
            .background(AppColors.background)
            .background(AppColors.accent(0.04f))
    ) {
        // The header has a fixed 280dp height and is cropped to fill the width.
        Image(
            painter = painterResource(ThemeDrawables.badgeDetailsHeader()),
            contentDescription = "",
            modifier = Modifier.fillMaxWidth().height(280.dp),
            contentScale = ContentScale.Crop
        )
        if (item != null) {
            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Weighted spacers split the Column's leftover height in proportion: the weights
                // 131, 24, 40, 157 and 34 sum to 386, so this one takes 131/386, about 34%.
                weightSpacer(131f)
                DrawProgress(item)
                weightSpacer(24f)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    appIcon(
                        painter = painterResource(if (item.isReached) ThemeDrawables.badgeLaurel() else R.drawable.ic_laurel_unreached),
                        modifier = Modifier.size(24.dp, 16.dp)
                    )
                    // A reached badge shows its date string, the first unreached badge shows the
                    // in-progress label, and any other shows the not-reached label.
                    val text: String = when {
                        item.isReached -> item.date
                        item.isFirstUnReach -> stringResource(CoreR.string.badge_in_progress)
                        else -> stringResource(CoreR.string.badge_not_reached)
                    }
                    Text(
                        text = text,
                        modifier = Modifier.padding(horizontal = 9.dp),
                        style = FontStyles.regular.copy(
                            color = AppColors.textSecondary,
                            fontSize = 16.sp
                        )
                    )
                    // Mirrored copy of the leading decoration
                    appIcon(
                        painter = painterResource(if (item.isReached) ThemeDrawables.badgeLaurel() else R.drawable.ic_laurel_unreached),
                        modifier = Modifier.size(24.dp, 16.dp).graphicsLayer {
                            // A negative horizontal scale flips the layer about its centre, so
                            // this laurel mirrors the one before the text.
                            scaleX = -1f
                        }
                    )
                }
                weightSpacer(40f)
                AutoSizeText(
                    text = item.name,
                    modifier = Modifier.padding(horizontal = 20.dp),
                    textAlign = TextAlign.Center,
                    style = FontStyles.bold.copy(
                        color = AppColors.primary,
                        fontSize = 28.sp
                    ),
                    maxLines = 1,
                    sizeConfig = AutoSizeConfig()
                )
                heightSpacer(4.dp)
                Text(
                    text = item.desc,
                    modifier = Modifier.padding(horizontal = 20.dp),
                    textAlign = TextAlign.Center,
                    style = FontStyles.regular.copy(
                        color = AppColors.primary,
                        fontSize = 16.sp
                    )
                )
                weightSpacer(157f)
                // A reached badge gets Share plus a text-only OK; otherwise only OK appears.
                if (item.isReached) {
                    // Clip comes before clickable and background, so both the press ripple and the
                    // fill follow the 16dp rounded corners; Share carries the badge type and
                    // level.
                    centeredText(
                        modifier = Modifier.fillMaxWidth()
                            .padding(horizontal = 32.dp)
                            .height(56.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .clickable { onEvent(ShareAction.Share(item.type, item.level)) }
                            .background(AppColors.primary),
                        text = stringResource(R.string.share),
                        color = AppColors.background,
                        style = FontStyles.bold.copy(fontSize = 18.sp)
                    )
                    heightSpacer(8.dp)
                    // This OK sends ShareCancel without a ripple.
                    Box(
                        modifier = Modifier.height(56.dp).noRippleClickable { onEvent(ShareAction.ShareCancel) },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(R.string.ok),
                            modifier = Modifier,
                            style = FontStyles.bold.copy(
                                color = AppColors.primary,
                                fontSize = 18.sp
                            )
                        )
                    }
                }
                else {
                    centeredText(
                        modifier = Modifier.fillMaxWidth()
                            .padding(horizontal = 32.dp)
                            .height(56.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .clickable { onEvent(ShareAction.ShareCancel) }
                            .background(AppColors.primary),
                        text = stringResource(R.string.ok),
                        color = AppColors.background,
                        style = FontStyles.bold.copy(fontSize = 18.sp)
                    )
                    heightSpacer(8.dp)
                    // These two spacers match the 8dp gap and 56dp OK box of the reached branch,
                    // so the weighted spacers share the same leftover height in both cases.
                    heightSpacer(56.dp)
                }
                weightSpacer(34f)
                bannerAdGroup()
            }
        }
        // The close icon sends ShareConfirm; its top padding is the status bar height plus 20dp.
        appIcon(
            painter = painterResource(R.drawable.ic_close),
            modifier = Modifier.align(Alignment.TopEnd)
                .padding(top = statusBarHeight)
                .padding(top = 20.dp, end = 16.dp)
                .size(24.dp)
                .noRippleClickable { onEvent(ShareAction.ShareConfirm) }
        )
    }
}

@Composable
private fun DrawProgress(item: AchievementTypeItem) {
    // Colours are read during composition because the draw lambdas below cannot read composable
    // theme values.
    val trackColor = AppColors.progressTrack()
    val progressColor = AppColors.accent()
    Box(
        modifier = Modifier.size(230.dp),
        contentAlignment = Alignment.Center
    ) {
        // Alpha follows status: 1 when reached, 0.5 for the first unreached badge, 0.3 otherwise.
        appImage(
            painter = painterResource(item.iconId),
            modifier = Modifier.size(220.dp).graphicsLayer {
                alpha = when {
                    item.isReached -> 1f
                    item.isFirstUnReach -> 0.5f
                    else -> 0.3f
                }
            },
            contentScale = ContentScale.Crop,
            // Grayscale for badges that are neither reached nor in progress
            colorFilter = if (!item.isReached && !item.isFirstUnReach) {
                // Saturation 0 turns the image fully grey.
                ColorFilter.colorMatrix(ColorMatrix().apply { setToSaturation(0f) })
            } else {
                null
            }
        )
        // The progress overlay appears only for the first unreached badge, and not when the type
        // is 5.
        if (item.type != 5 && item.isFirstUnReach) {
            Box(
                modifier = Modifier.fillMaxSize().drawWithCache {
                    onDrawWithContent {
                        // Tints the drawn content with a full track ring and the progress sweep
                        drawWithLayer {
                            // The level icon is drawn first so the SrcIn arcs keep colour only
                            // where icon pixels exist, recolouring the icon instead of painting a
                            // disc.
                            this@onDrawWithContent.drawContent()
                            // Starting at -90 degrees puts the start at twelve o'clock; useCenter
                            // with a full 360-degree sweep paints the whole icon in the track
                            // colour.
                            drawArc(
                                color = trackColor,
                                startAngle = -90f,
                                sweepAngle = 360f,
                                useCenter = true,
                                topLeft = Offset(0f, 0f),
                                size = size,
                                blendMode = BlendMode.SrcIn
                            )
                            // The sweep is the progress fraction times 360, drawn clockwise from
                            // the top; a fraction of 0.25 gives 90 degrees, recolouring the
                            // quarter from twelve to three o'clock.
                            drawArc(
                                color = progressColor,
                                startAngle = -90f,
                                sweepAngle = AchievementBadges.progressFraction(item.progress) * 360f,
                                useCenter = true,
                                topLeft = Offset(0f, 0f),
                                size = size,
                                blendMode = BlendMode.SrcIn
                            )
                        }
                    }
                },
                contentAlignment = Alignment.Center
            ) {
                // The level icon comes from the item's level and type and fills the 230dp box.
                appIcon(
                    painter = painterResource(AchievementBadges.levelIconRes(item.level, item.type)),
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }
}
