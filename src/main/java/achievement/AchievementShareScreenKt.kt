/*
 * Shows an achievement as a shareable page and turns a tap on a share target into a ShareEvent
 * that carries a recorded Picture of a page. The screen sizes a preview page from the screen
 * height and shows it with ComboSharePageItem in preview mode, where its close icon sends
 * ShareEvent.Later. A tap in BottomSharePanel stores an event with a null Picture in pendingShare.
 * That composes InvisibleSharePageItem behind the preview, which lays out a capture page, records
 * its drawing into a Picture and hands the picture back. The screen then forwards the
 * picture-carrying event through onEvent and clears pendingShare, so the hidden page leaves
 * composition.
 */
package achievement

import android.graphics.Picture
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.draw
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import app.R
import app.breath.AppIcon
import app.breath.HeightSpacer
import app.breath.StatusBarSpacer
import app.breath.WeightSpacer
import app.breath.WidthSpacer
import common.highlightText
import app.breath.noRippleClickable
import app.breath.TopBar
import app.resources.ThemeResources
import achievement2.AchievementShareState
import achievement2.ShareEvent
import app.ui.autosize.AutoSizeAnnotatedText
import ui.autosize.AutoSizeConfig
import ui.autosize.AutoSizeText
import app.theme.AppColors
import app.theme.AppTypography
import utils.BitmapUtils

/**
 * Holds the share flow state: pendingShare is null while idle and holds the requested target
 * between a tap and the recorded picture coming back. The page size is derived in two passes,
 * because the width depends on a height that is only known after layout.
 */
@Composable
fun AchievementShareScreen(state: AchievementShareState, onEvent: (ShareEvent) -> Unit) {
    var pendingShare by remember { mutableStateOf<ShareEvent?>(null) }
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    val density = LocalDensity.current
    // pageHeight is in pixels and starts at 0, so on the first frame the page is 0.dp wide.
    // onGloballyPositioned then stores the measured height and the keyed remember recomputes the
    // width. Example: 1000 px at density 2.5 gives 400.dp, so the page is 300.dp wide, a 3:4 page.
    var pageHeight by remember { mutableIntStateOf(0) }
    val pageWidth by remember(pageHeight) {
        mutableStateOf(with(density) { pageHeight.toDp() } * 0.75f)
    }
    Box(
        Modifier
            .fillMaxSize()
            .background(AppColors.white)
            .background(AppColors.primary(0.04f))
    ) {
        Image(
            painterResource(ThemeResources.headerBackground()),
            "",
            Modifier
                .fillMaxWidth()
                .height(280.dp),
            contentScale = ContentScale.Fit
        )
        Column(Modifier.fillMaxSize()) {
            StatusBarSpacer(Modifier)
            // The back action sends ShareEvent.Dismiss straight to onEvent, without going through
            // pendingShare.
            TopBar(Modifier, R.string.share_achievement_title) { onEvent(ShareEvent.Dismiss) }
            Column(
                Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                WeightSpacer(48f)
                // Height is fixed at 56% of the screen height, so an 800.dp screen gives a 448.dp
                // page. Because the width modifier comes after onGloballyPositioned, the reported
                // height is this fixed height.
                Box(
                    Modifier
                        .height((screenHeightDp * 0.56).dp)
                        .onGloballyPositioned { pageHeight = it.size.height }
                        .width(pageWidth)
                ) {
                    // The hidden capture page is declared before the preview and also gets zIndex
                    // -1. The preview's opaque background covers it, while it still lays out and
                    // draws.
                    if (pendingShare != null) {
                        // The callback fires from inside a draw pass. Clearing pendingShare there
                        // removes the capture page on the next recomposition, and a new tap sets
                        // it again.
                        InvisibleSharePageItem(pendingShare!!, state) {
                            onEvent(it)
                            pendingShare = null
                        }
                    }
                    // Passing null for onPictureDrawn keeps this copy in preview mode: nothing is
                    // recorded, the close icon is shown, and top padding replaces the leading
                    // spacer.
                    ComboSharePageItem(
                        Modifier
                            .clip(RoundedCornerShape(24.dp))
                            .aspectRatio(0.75f, matchHeightConstraintsFirst = true),
                        state,
                        onEvent,
                        null
                    )
                }
                WeightSpacer(124f)
            }
            // Only queues the request; the ShareEvent reaches onEvent once the hidden page has
            // drawn.
            BottomSharePanel(Modifier) { pendingShare = it }
        }
    }
}

/**
 * Row of four share icons, each of which calls onShare with a ShareEvent variant whose Picture is
 * still null.
 */
@Composable
private fun BottomSharePanel(modifier: Modifier, onShare: (ShareEvent) -> Unit) {
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    // remember has no keys here, so the ratio is computed on first composition and kept for as
    // long as this stays composed. Example: 800 by 360 dp gives about 2.22, which is above 1.76,
    // so the bottom padding is 48.dp; 1280 by 800 gives 1.6 and 24.dp.
    val screenRatio by remember { mutableFloatStateOf(screenHeightDp.toFloat() / screenWidthDp) }
    Row(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .background(AppColors.white)
            .padding(start = 47.dp, top = 24.dp, end = 47.dp)
            // Tall screens get more room below the share buttons
            .padding(bottom = if (screenRatio > 1.76f) 48.dp else 24.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        AppIcon(
            painterResource(R.drawable.ic_share_facebook),
            Modifier
                .size(46.dp)
                .noRippleClickable(onClick = { onShare(ShareEvent.ShareFacebook(null)) })
        )
        AppIcon(
            painterResource(R.drawable.ic_share_whatsapp),
            Modifier
                .size(46.dp)
                .noRippleClickable(onClick = { onShare(ShareEvent.ShareTwitter(null)) })
        )
        AppIcon(
            painterResource(R.drawable.ic_share_instagram),
            Modifier
                .size(46.dp)
                .noRippleClickable(onClick = { onShare(ShareEvent.ShareInstagram(null)) })
        )
        AppIcon(
            painterResource(R.drawable.ic_share_more),
            Modifier
                .size(46.dp)
                .noRippleClickable(onClick = { onShare(ShareEvent.ShareMore(null)) })
        )
    }
}

/**
 * Builds the portrait achievement page in a mode chosen by onPictureDrawn. When it is null, the
 * page is the on-screen preview, and its close icon sends ShareEvent.Later. When it is non-null,
 * the page uses the capture layout and records every draw into a Picture that is passed to
 * onPictureDrawn. onEvent is used only by the close icon, so it may be null in capture mode.
 */
@Composable
private fun ComboSharePageItem(
    modifier: Modifier,
    state: AchievementShareState,
    onEvent: ((ShareEvent) -> Unit)?,
    onPictureDrawn: ((Picture) -> Unit)?
) {
    Box(modifier) {
        Box(
            (if (onPictureDrawn != null) {
                // Records the drawn page into a Picture while still drawing it on screen
                Modifier.drawWithCache {
                    // The Picture is built once per cache pass, which Compose redoes when the size
                    // changes, and every draw until then reuses it. The size is truncated to whole
                    // pixels for beginRecording.
                    val picture = Picture()
                    val width = size.width.toInt()
                    val height = size.height.toInt()
                    onDrawWithContent {
                        val pictureCanvas = Canvas(picture.beginRecording(width, height))
                        // draw runs drawContent against the recording canvas instead of the screen
                        // canvas. The content is thus drawn once into the Picture and then
                        // replayed on screen by drawPicture; without that replay the page would be
                        // recorded but not shown.
                        draw(this, layoutDirection, pictureCanvas, size) {
                            this@onDrawWithContent.drawContent()
                        }
                        picture.endRecording()
                        drawContext.canvas.nativeCanvas.drawPicture(picture)
                        // Called on every draw pass after recording ends, so the receiver always
                        // gets a finished Picture. For the hidden page, the first call leads to
                        // clearing pendingShare.
                        onPictureDrawn(picture)
                    }
                }
            } else {
                Modifier
            })
                .background(AppColors.white)
                .background(AppColors.primary(0.12f))
        ) {
            val imagePath = state.path
            // Decodes the file synchronously during composition, and decodes again only when
            // state.path changes. An empty path and a null decode result both leave bitmap null,
            // which selects the bundled resource image.
            val bitmap by remember(imagePath) {
                if (imagePath.isEmpty()) {
                    mutableStateOf<ImageBitmap?>(null)
                } else {
                    val decoded = BitmapUtils.decodeBitmap(imagePath, 960, 1278)
                    mutableStateOf(decoded?.asImageBitmap())
                }
            }
            val image = bitmap
            // The fallback image takes the full width at 3:2, so a 300.dp wide page gets a 200.dp
            // tall image covering only its top. A decoded photo is instead cropped to fill the
            // whole page.
            if (image == null) {
                Image(
                    painterResource(state.resId),
                    null,
                    Modifier
                        .fillMaxWidth()
                        .aspectRatio(1.5f),
                    contentScale = ContentScale.FillWidth
                )
            } else {
                Image(image, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            }
            Column(Modifier.fillMaxSize()) {
                // In capture mode a weighted spacer replaces the top padding, and the close icon
                // is left out, so the recorded image shows no controls.
                if (onPictureDrawn != null) {
                    WeightSpacer(20f)
                }
                Row(
                    if (onPictureDrawn == null) {
                        Modifier
                            .fillMaxWidth()
                            .padding(start = 20.dp, top = 20.dp, end = 20.dp)
                    } else {
                        Modifier
                            .fillMaxWidth()
                            .padding(start = 20.dp, end = 20.dp)
                    },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AppIcon(
                        painterResource(R.drawable.ic_achievement_small),
                        Modifier.size(20.dp),
                        tint = AppColors.primary()
                    )
                    WidthSpacer(4.dp)
                    AutoSizeText(
                        state.title,
                        Modifier.weight(1f),
                        softWrap = false,
                        style = AppTypography.regular.copy(color = AppColors.secondaryText, fontSize = 14.sp)
                    )
                    if (onPictureDrawn == null) {
                        AppIcon(
                            painterResource(R.drawable.ic_close),
                            Modifier
                                .padding(start = 5.dp)
                                .size(24.dp)
                                .clickable { onEvent?.invoke(ShareEvent.Later) }
                        )
                    }
                }
                WeightSpacer(26f)
                // The icon's height comes from its 180 weight in the column, and aspectRatio(1f)
                // then makes it square.
                AppIcon(
                    painterResource(state.iconId),
                    Modifier
                        .weight(180f)
                        .aspectRatio(1f)
                        .padding(start = 10.dp)
                )
                AutoSizeText(
                    state.name,
                    Modifier.padding(horizontal = 20.dp),
                    softWrap = false,
                    style = AppTypography.bold.copy(color = AppColors.primaryText, fontSize = 24.sp)
                )
                HeightSpacer(4.dp)
                // Renders the tips with the goalTipsParams parts highlighted, capped at three
                // lines, with automatic text sizing.
                AutoSizeAnnotatedText(
                    highlightText(state.goalTips, highlights = state.goalTipsParams),
                    Modifier.padding(horizontal = 20.dp),
                    maxLines = 3,
                    style = AppTypography.regular.copy(color = AppColors.primaryText, fontSize = 16.sp),
                    autoSize = AutoSizeConfig()
                )
                WeightSpacer(66f)
                // The footer bar is fixed at 48.dp, in the primary color, with the logo and the
                // share_footer string.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .background(AppColors.primary())
                        .height(48.dp)
                        .padding(start = 20.dp, end = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AppIcon(painterResource(R.drawable.ic_app_logo), Modifier.size(24.dp))
                    AutoSizeText(
                        stringResource(R.string.share_footer),
                        Modifier.padding(start = 8.dp),
                        softWrap = false,
                        style = AppTypography.medium.copy(color = AppColors.white, fontSize = 14.sp)
                    )
                }
            }
        }
    }
}

/**
 * Builds the wide capture page for the Facebook target. It always records into a Picture, like
 * ComboSharePageItem in capture mode. Its layout is more compact: a 16.dp badge, an 80.dp icon
 * beside the name and tips, and a 36.dp footer.
 */
@Composable
private fun InvisibleFacebookSharePageItem(
    modifier: Modifier,
    state: AchievementShareState,
    onPictureDrawn: (Picture) -> Unit
) {
    Box(modifier) {
        Box(
            // Records the drawn page into a Picture while still drawing it on screen
            Modifier
                .drawWithCache {
                    val picture = Picture()
                    val width = size.width.toInt()
                    val height = size.height.toInt()
                    onDrawWithContent {
                        val pictureCanvas = Canvas(picture.beginRecording(width, height))
                        draw(this, layoutDirection, pictureCanvas, size) {
                            this@onDrawWithContent.drawContent()
                        }
                        picture.endRecording()
                        drawContext.canvas.nativeCanvas.drawPicture(picture)
                        onPictureDrawn(picture)
                    }
                }
                .background(AppColors.white)
                .background(AppColors.primary(0.12f))
        ) {
            val imagePath = state.path
            val bitmap by remember(imagePath) {
                if (imagePath.isEmpty()) {
                    mutableStateOf<ImageBitmap?>(null)
                } else {
                    val decoded = BitmapUtils.decodeBitmap(imagePath, 960, 1278)
                    mutableStateOf(decoded?.asImageBitmap())
                }
            }
            val image = bitmap
            // Without a decoded photo, the resource image fills the whole wide page here, unlike
            // the portrait page, where it keeps a 3:2 box.
            if (image == null) {
                Image(
                    painterResource(state.resId),
                    null,
                    Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillWidth
                )
            } else {
                Image(image, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            }
            Column(Modifier.fillMaxSize()) {
                Row(
                    Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AppIcon(
                        painterResource(R.drawable.ic_achievement_small),
                        Modifier.size(16.dp),
                        tint = AppColors.primary()
                    )
                    WidthSpacer(4.dp)
                    AutoSizeText(
                        state.title,
                        Modifier.weight(1f),
                        softWrap = false,
                        style = AppTypography.regular.copy(color = AppColors.secondaryText, fontSize = 14.sp)
                    )
                }
                WeightSpacer(4f)
                Row(
                    Modifier.padding(horizontal = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon sits at a fixed 80.dp, and the text column takes the rest of the
                    // row through its weight.
                    AppIcon(painterResource(state.iconId), Modifier.size(80.dp))
                    Column(
                        Modifier
                            .weight(1f)
                            .padding(start = 4.dp)
                    ) {
                        AutoSizeText(
                            state.name,
                            Modifier,
                            softWrap = false,
                            style = AppTypography.bold.copy(color = AppColors.primaryText, fontSize = 20.sp)
                        )
                        Text(
                            highlightText(state.goalTips, highlights = state.goalTipsParams),
                            Modifier,
                            style = AppTypography.regular.copy(color = AppColors.primaryText, fontSize = 12.sp)
                        )
                    }
                }
                WeightSpacer(15f)
                // Same footer as the portrait page, but 36.dp tall to fit the shorter wide page.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .background(AppColors.primary())
                        .height(36.dp)
                        .padding(start = 20.dp, end = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AppIcon(painterResource(R.drawable.ic_app_logo), Modifier.size(24.dp))
                    AutoSizeText(
                        stringResource(R.string.share_footer),
                        Modifier.padding(start = 8.dp),
                        softWrap = false,
                        style = AppTypography.medium.copy(color = AppColors.white, fontSize = 14.sp)
                    )
                }
            }
        }
    }
}

// Drawn behind the visible page to capture the share image for the chosen target
@Composable
private fun InvisibleSharePageItem(
    share: ShareEvent,
    state: AchievementShareState,
    onEvent: (ShareEvent) -> Unit
) {
    // Facebook gets the wide page. fillMaxWidth inside the preview box together with aspectRatio
    // 1.91 gives a height of width / 1.91, so a 300.dp wide page is about 157.dp tall.
    if (share is ShareEvent.ShareFacebook) {
        InvisibleFacebookSharePageItem(
            Modifier
                .zIndex(-1f)
                .clip(RoundedCornerShape(24.dp))
                .aspectRatio(1.91f)
                .fillMaxWidth(),
            state
        ) { picture -> onEvent(ShareEvent.ShareFacebook(picture)) }
    } else {
        // Other targets reuse the portrait page at the preview's 3:4 size, and the same ShareEvent
        // variant is rebuilt with the recorded Picture. Any other variant emits nothing.
        ComboSharePageItem(
            Modifier
                .zIndex(-1f)
                .clip(RoundedCornerShape(24.dp))
                .aspectRatio(0.75f, matchHeightConstraintsFirst = true),
            state,
            null
        ) { picture ->
            when (share) {
                is ShareEvent.ShareTwitter -> onEvent(ShareEvent.ShareTwitter(picture))
                is ShareEvent.ShareInstagram -> onEvent(ShareEvent.ShareInstagram(picture))
                is ShareEvent.ShareMore -> onEvent(ShareEvent.ShareMore(picture))
                else -> Unit
            }
        }
    }
}
