/*
 * Builds a Compose screen that shows a list of achievement level items as a horizontal carousel of
 * cards. Below the cards sit animated text, a page indicator and two action buttons, and on top
 * sit a header image, a one-shot ribbon animation and a close icon. The screen composable holds
 * the selected item and its index. The pager reports the current page through onPageSelected, and
 * that drives the sliding text and the indicator. The first card decrypts and plays a video on a
 * background thread, then swaps to its still image. The second card fades in on a timer, and
 * swiping stays off until that fade ends. User actions leave only as AchievementEvent values:
 * Share, Check or Empty.
 */
package achievement

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.constraintlayout.compose.ConstraintLayout
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import stepcounter.steptracker.pedometer.calorie.video.TextureVideoView
import achievement2.AchievementLevelPowerData
import achievement2.AchievementLevelPowerState
import achievement2.AchievementEvent
import achievement2.NotificationHelper
import app.R
import ui.autosize.AutoSizeText
import ui.autosize.AutoSizeConfig
import common.R as CommonR
import app.breath.AppIcon
import app.breath.AppImage
import components.ButtonText
import app.breath.HSpacer
import app.breath.LottieView
import app.breath.VSpacer
import app.breath.WeightSpacer
import databinding.LayoutAchievementVideoBinding
import app.util.dpToPx
import app.util.pxToDp
import app.breath.noRippleClickable
import perf.DevicePerformance
import res.AchievementDrawables
import screen.ScreenSize
import screen.StatusBar
import app.theme.AppColors
import app.theme.AppTextStyles

/**
 * Easing for the delayed fade-in of the second carousel card in ImagePageItem.
 */
private val DefaultEasing: Easing = LinearOutSlowInEasing

// ─────────────────────────────────────────────────────────────────────
// Screen: page carousel, center content, header image, ribbon and close
// ─────────────────────────────────────────────────────────────────────
@Composable
internal fun AchievementLevelPowerScreen(
    state: AchievementLevelPowerState,
    isRibbonEnabled: Boolean = false,
    onEvent: (AchievementEvent) -> Unit,
    bannerAdGroup: @Composable () -> Unit,
) {
    // Stays null until the first LaunchedEffect picks item 0, so the center content is not
    // composed before a list arrives.
    var selectedItem by remember { mutableStateOf<AchievementLevelPowerData?>(null) }
    var rootSize by remember { mutableStateOf(IntSize(0, 0)) }
    // Status bar height converted to dp so the close icon can sit just below it.
    val statusBarHeight = pxToDp(StatusBar.height(LocalContext.current))
    val context = LocalContext.current

    val list = state.list

    // Keyed on the list instance, so each new list resets the selection to its first item; an
    // empty list leaves the previous selection in place.
    LaunchedEffect(list) {
        if (state.list.isNotEmpty()) {
            selectedItem = state.list[0]
        }
    }

    // Index of selectedItem in the list, fed to the indicator and to the sliding text.
    var currentIndex by remember { mutableIntStateOf(0) }
    // Root-space y of the page indicator, reported by NewCenterContent and used to place the touch
    // blocker.
    var indicatorY by remember { mutableFloatStateOf(0f) }

    // indexOf returns the first equal element, so two equal items both map to the earlier index,
    // and an item no longer in the list yields -1.
    LaunchedEffect(selectedItem) {
        selectedItem?.let {
            currentIndex = state.list.indexOf(it)
        }
    }

    // Pixel height of the weighted top spacer. It is subtracted from indicatorY to turn a root
    // coordinate into one local to the content Box.
    var topSpacerHeight by remember { mutableIntStateOf(0) }
    // For example, 700 dp gives scale 0.8, so cards are 176 dp instead of 220 dp, and the title
    // font drops from 28 to 22.4 sp.
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    // Smaller screens get a reduced layout scale
    val scale by remember { mutableFloatStateOf(if (screenHeightDp < 710) 0.8f else 1.0f) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .onSizeChanged { rootSize = it }
            .background(AppColors.background)
    ) {
        // With an empty list only the header, ribbon and close icon are drawn.
        if (state.list.isNotEmpty()) {
            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The spacer and the content Box split the height by weight: at scale 1 it is 100
                // to 712, so about 12.3 % goes to the spacer; at 0.8 it is 80 to 712, about 10.1
                // %.
                WeightSpacer(scale * 100.0f, Modifier.onSizeChanged { topSpacerHeight = it.height })
                // The pager, blocker and center column are stacked in this order, so the column's
                // buttons stay above the blocker while the blocker sits over the pager.
                Box(modifier = Modifier.weight(712.0f)) {
                    VideoView(
                        modifier = Modifier.fillMaxSize(),
                        list = state.list,
                        onPageSelected = { selectedItem = it },
                        scale = scale,
                    )
                    // Blocks touches below the page indicator
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .offset { IntOffset(0, (indicatorY - topSpacerHeight + 20.dp.toPx()).toInt()) }
                            .noRippleClickable { }
                    )
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Empty box the size of a full card, so the shadow and text start just
                        // below the centered card drawn by the pager underneath.
                        Box(modifier = Modifier.size((220 * scale).dp))
                        BottomShadow(Modifier)
                        VSpacer((if (scale == 1.0f) 25 else 15).dp)
                        // Composed only after a selection exists, so its entrance animation starts
                        // once data is present.
                        selectedItem?.let { item ->
                            NewCenterContent(
                                modifier = Modifier.weight(1.0f),
                                item = item,
                                count = state.list.size,
                                currentIndex = currentIndex,
                                onEvent = onEvent,
                                onIndicatorPositioned = { indicatorY = it },
                                list = state.list,
                                scale = scale,
                            )
                        }
                        // Caller-provided content placed at the bottom of the center column.
                        bannerAdGroup()
                    }
                }
            }
        }
        // Drawn after the carousel, so the 280 dp header image covers the top of the content. The
        // ribbon flag only picks header(5) instead of the default header.
        Image(
            painter = painterResource(
                if (isRibbonEnabled) AchievementDrawables.header(5) else AchievementDrawables.header()
            ),
            contentDescription = "",
            modifier = Modifier
                .fillMaxWidth()
                .height(280.dp),
            contentScale = ContentScale.FillBounds,
        )
        // Full-screen Lottie overlay drawn above the header but under the close icon.
        Ribbon()
        // Close control anchored top-end, below the status bar, that emits AchievementEvent.Empty.
        AppIcon(
            painter = painterResource(R.drawable.ic_close),
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = statusBarHeight)
                .padding(top = 20.dp, end = 16.dp)
                .size(24.dp)
                .noRippleClickable { onEvent(AchievementEvent.Empty) },
        )
    }
}

// ─────────────────────────────────────────────────────────────────────
// Horizontal pager of page cards (scale and alpha fade by scroll)
// ─────────────────────────────────────────────────────────────────────
@Composable
private fun VideoView(
    modifier: Modifier,
    list: List<AchievementLevelPowerData>,
    onPageSelected: (AchievementLevelPowerData) -> Unit,
    scale: Float,
) {
    val context = LocalContext.current
    val count = list.size
    val itemSpacing = 10.dp
    val density = LocalDensity.current

    var pagerWidth by remember { mutableIntStateOf(0) }
    var pagerHeight by remember { mutableIntStateOf(0) }

    // Card size in dp: 220 scaled, for example 176 at scale 0.8. It is recomputed when the pager
    // height changes, but the value depends only on scale.
    val itemSize by remember(pagerHeight) { mutableFloatStateOf(220.0f * scale) }
    // The same size in pixels, needed to compare against the measured pager width.
    val itemSizePx by remember(itemSize) { mutableFloatStateOf(with(density) { itemSize.dp.toPx() }) }
    // Side padding that centers the current page
    val horizontalPadding by remember(pagerWidth, itemSizePx) {
        // Until the pager has been measured, padding stays 0. For example, a 1080 px pager with
        // 660 px cards (220 dp at density 3) gets (1080 − 660) / 2 = 210 px, which is 70 dp on
        // each side, so the current card is centered.
        if (pagerWidth != 0 && itemSizePx != 0.0f) {
            mutableFloatStateOf(with(density) { max(0.0f, (pagerWidth - itemSizePx) / 2).toDp().value })
        } else {
            mutableFloatStateOf(0.0f)
        }
    }

    // The page count is read from the list each time, so there are exactly list.size pages and no
    // wrap-around.
    val pagerState = rememberPagerState(pageCount = { list.size })

    // True until the first page's video finishes or fails; afterwards that page shows its still
    // image.
    var showFirstVideo by remember { mutableStateOf(true) }
    // True while page 1 plays its fade-in. It also keeps user scrolling disabled until the fade
    // reports completion.
    var animateSecondPage by remember { mutableStateOf(true) }

    HorizontalPager(
        state = pagerState,
        modifier = modifier
            .fillMaxWidth()
            .onGloballyPositioned {
                pagerWidth = it.size.width
                pagerHeight = it.size.height
            },
        contentPadding = PaddingValues(start = horizontalPadding.dp, end = horizontalPadding.dp),
        pageSize = PageSize.Fixed(itemSize.dp),
        pageSpacing = (-itemSize * (1 - 0.727f) / 2).dp + itemSpacing,
        verticalAlignment = Alignment.Top,
        flingBehavior = PagerDefaults.flingBehavior(state = pagerState, snapPositionalThreshold = 0.3f),
        userScrollEnabled = !animateSecondPage,
    ) { page ->
        val index = page % count
        // Distance of this page from the scroll position, in pages. For example, with currentPage
        // 0 and fraction 0.4, page 1 gets |0 − 1 + 0.4| = 0.6.
        val pageOffset = abs(pagerState.currentPage - page + pagerState.currentPageOffsetFraction)
        // 1 at the center, falling to 0 one page away or farther; the coerce keeps far pages from
        // going below the minimum.
        val fraction = 1.0f - pageOffset.coerceIn(0.0f, 1.0f)
        // Continuing the example: fraction 0.4 gives scale 0.727 + 0.273 × 0.4 ≈ 0.836 and alpha
        // 0.5 + 0.5 × 0.4 = 0.7.
        val pageScale = 0.727f + (1 - 0.727f) * fraction
        val pageAlpha = 0.5f + (1 - 0.5f) * fraction
        val item = list[index]
        // Reports the selection while composing the current page. The parent's text and indicator
        // follow currentPage as soon as a swipe brings another page nearest the snap position.
        if (index == pagerState.currentPage) {
            onPageSelected(item)
        }
        // Only page 0 gets the video player; every other page is a still image.
        if (index == 0) {
            VideoPageItem(
                modifier = Modifier
                    .graphicsLayer {
                        scaleX = pageScale
                        scaleY = pageScale
                    }
                    .alpha(pageAlpha),
                item = item,
                isPlaying = showFirstVideo,
                onFinished = { showFirstVideo = false },
                scale = scale,
            )
        } else {
            // Only page 1 runs the delayed fade, and only once. Its outer alpha is fixed at 1 so
            // the fade alone sets its opacity.
            val animate = animateSecondPage && index == 1
            ImagePageItem(
                modifier = Modifier
                    .graphicsLayer {
                        scaleX = pageScale
                        scaleY = pageScale
                    }
                    .alpha(if (!animate) pageAlpha else 1.0f),
                item = item,
                isRibbonEnabled = animate,
                onNavigate = { animateSecondPage = false },
                scale = scale,
            )
        }
    }
}

// ─────────────────────────────────────────────────────────────────────
// First page: plays the item's video, falls back to its image
// ─────────────────────────────────────────────────────────────────────
@Composable
private fun VideoPageItem(
    modifier: Modifier,
    item: AchievementLevelPowerData,
    isPlaying: Boolean,
    onFinished: () -> Unit,
    scale: Float,
) {
    val context = LocalContext.current
    // Local video path as a Uri, set only when decryption returns a path.
    var videoUri by remember { mutableStateOf<Uri?>(null) }
    val coroutineScope = rememberCoroutineScope()
    var coverBitmap by remember { mutableStateOf<Bitmap?>(null) }
    // Set by the player's completion or error callbacks, and never reset while this item stays
    // composed.
    var isCompleted by remember { mutableStateOf(false) }
    // Set after the background load ends, whether or not a path was found.
    var isLoadFinished by remember { mutableStateOf(false) }

    // Runs once per composition of this item, so the isPlaying value at first composition decides
    // whether any loading happens.
    LaunchedEffect(Unit) {
        if (isPlaying) {
            launch(Dispatchers.IO) {
                // Decryption and the frame grab run on the IO dispatcher. The state writes that
                // follow are Compose snapshot writes that trigger recomposition.
                val path = NotificationHelper.decryptAchievementResource(context, item.videoName, item.hasLocalVideo)
                if (path != null) {
                    // A cover frame is grabbed only when shouldSkipCoverFrame is false, and it is
                    // shown until the video renders its first frame.
                    coverBitmap = extractFirstFrame(shouldSkipCoverFrame(), path)
                    videoUri = Uri.parse(path)
                }
                isLoadFinished = true
            }
        }
    }

    var textureVideoView by remember { mutableStateOf<TextureVideoView?>(null) }

    Box(modifier = modifier.size((220 * scale).dp)) {
        // The player is shown while loading, or when a video Uri exists. If playing is off, or
        // decryption gave no path, the still image is used instead.
        if (isPlaying && (!isLoadFinished || videoUri != null)) {
            AndroidViewBinding(
                factory = LayoutAchievementVideoBinding::inflate,
                modifier = Modifier
                    .align(Alignment.Center)
                    .fillMaxSize(),
                onReset = { },
                onRelease = {
                    if (coverBitmap != null) {
                        // The cover bitmap is recycled when the view binding is released, and the
                        // state is cleared so it is not set on a view again.
                        if (!coverBitmap!!.isRecycled) {
                            coverBitmap!!.recycle()
                            coverBitmap = null
                        }
                    }
                },
                update = {
                    if (!isCompleted) {
                        // update runs again on recomposition whenever the state it reads changes,
                        // so the cover appears once the background load sets coverBitmap.
                        if (coverBitmap != null) {
                            ivCover.setImageBitmap(coverBitmap)
                        }
                        // Keeps a handle to the player so the DisposableEffect below can stop it.
                        textureVideoView = videoView
                        // Listeners and the source are set only when the Uri differs from the one
                        // already loaded, so later recompositions do not restart the video.
                        if (videoUri != null && videoUri != videoView.uri) {
                            videoView.setOnInfoListener { _, what, _ ->
                                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                    coroutineScope.launch {
                                        // The cover is hidden only when the first video frame
                                        // actually renders, which avoids a blank gap between cover
                                        // and video.
                                        ivCover.visibility = View.GONE
                                    }
                                    true
                                } else {
                                    false
                                }
                            }
                            // Completion and error both mark the video as done, which stops
                            // further update work and shows the still image below.
                            videoView.setOnCompletionListener { isCompleted = true }
                            videoView.setOnErrorListener { _, _, _ ->
                                isCompleted = true
                                false
                            }
                            videoView.setVideoURI(videoUri)
                        }
                        // The player starts only once a source has been set; before the Uri
                        // arrives, update does nothing here.
                        if (videoView.uri != null) {
                            videoView.requestFocus()
                            videoView.start()
                        }
                    }
                },
            )
            // Playback is stopped when this branch leaves composition, for example after
            // onFinished makes isPlaying false.
            DisposableEffect(Unit) {
                onDispose {
                    textureVideoView?.stopPlayback()
                    textureVideoView = null
                }
            }
            // Once the video has finished or failed, show the still image
            if (isCompleted) {
                // Called during composition. It sets the parent's showFirstVideo to false, so the
                // next pass takes the plain-image branch and the player is disposed.
                onFinished()
                AppImage(
                    painter = painterResource(item.iconId),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
        } else {
            AppImage(
                painter = painterResource(item.iconId),
                modifier = Modifier
                    .align(Alignment.Center)
                    .fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
    }
}

private fun shouldSkipCoverFrame(): Boolean {
    // Frames are skipped unless DevicePerformance.level() returns exactly 2.
    return DevicePerformance.level() != 2
}

/**
 * Returns the first frame of the file at path, or null when skipped or when reading fails.
 */
private fun extractFirstFrame(skip: Boolean, path: String): Bitmap? {
    if (skip) {
        return null
    }
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(path)
        val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // API 28 and above can fetch a frame by index; older versions ask for the sync frame
            // closest to 1 microsecond, which in practice is the start.
            retriever.getFrameAtIndex(0)
        } else {
            retriever.getFrameAtTime(1L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        }
        // The retriever is released on both the success and failure paths; on failure it is
        // wrapped in runCatching so a second exception is not raised.
        retriever.release()
        bitmap
    } catch (e: Exception) {
        e.printStackTrace()
        runCatching { retriever.release() }
        null
    }
}

// ─────────────────────────────────────────────────────────────────────
// Ribbon animation played once over the screen
// ─────────────────────────────────────────────────────────────────────
@Composable
private fun Ribbon() {
    // The loaded composition is null until the raw resource is parsed; the effect below is keyed
    // on it.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.ribbon))
    val lottieAnimatable = rememberLottieAnimatable()

    LaunchedEffect(composition) {
        if (composition == null) return@LaunchedEffect
        // Starts 360 ms after the composition loads, then plays a single iteration.
        delay(360L)
        lottieAnimatable.animate(composition, iterations = 1)
    }

    // Draws the animatable's own composition, so nothing appears until animate has begun.
    LottieView(
        modifier = Modifier.fillMaxSize(),
        composition = lottieAnimatable.composition,
        progress = { lottieAnimatable.progress },
    )
}

// ─────────────────────────────────────────────────────────────────────
// Image page item – optional fade-in, then reports the end
// ─────────────────────────────────────────────────────────────────────
@Composable
private fun ImagePageItem(
    modifier: Modifier,
    item: AchievementLevelPowerData,
    isRibbonEnabled: Boolean,
    onNavigate: () -> Unit,
    scale: Float,
) {
    // Starts fully transparent, so page 1 is invisible until its fade runs.
    val alphaAnim = remember { Animatable(0.0f) }

    LaunchedEffect(isRibbonEnabled) {
        if (isRibbonEnabled) {
            // Waits 1000 ms, then raises alpha to 0.5 over 1100 ms; onNavigate fires about 2.1 s
            // after the key became true.
            alphaAnim.animateTo(0.5f, tween(1100, 1000, DefaultEasing))
            onNavigate()
        }
    }

    // The animated alpha applies only during the fade; afterwards the caller's distance-based
    // alpha takes over.
    val itemModifier = if (isRibbonEnabled) {
        modifier
            .size((220 * scale).dp)
            .alpha(alphaAnim.value)
    } else {
        modifier.size((220 * scale).dp)
    }
    AppImage(
        painter = painterResource(item.iconId),
        modifier = itemModifier,
        contentScale = ContentScale.Crop,
    )
}

// ─────────────────────────────────────────────────────────────────────
// Texts, page indicator and action buttons, slid in after a delay
// ─────────────────────────────────────────────────────────────────────
@Composable
private fun NewCenterContent(
    modifier: Modifier,
    item: AchievementLevelPowerData,
    count: Int,
    currentIndex: Int,
    onEvent: (AchievementEvent) -> Unit,
    onIndicatorPositioned: (Float) -> Unit,
    list: List<AchievementLevelPowerData>,
    scale: Float,
) {
    // Start offset of the entrance slide, in pixels; at density 3 this is 105 px.
    val slideDistance = dpToPx(35.dp)
    val contentAnim = remember { Animatable(0.0f) }

    // Runs once on entry: after 900 ms the block fades in while rising 35 dp over 700 ms. At
    // progress 0.5 it sits about 52 px below its final place.
    LaunchedEffect(Unit) {
        delay(900L)
        contentAnim.animateTo(1.0f, tween(700, easing = FastOutSlowInEasing))
    }

    ConstraintLayout(
        modifier = modifier
            .offset { IntOffset(0, (slideDistance * (1 - contentAnim.value)).toInt()) }
            .graphicsLayer { alpha = contentAnim.value }
            .fillMaxWidth()
    ) {
        // The stack is built upward from the bottom: the secondary text sits at the bottom, the
        // button above it, and the indicator above the button. The sliding text is pinned to the
        // top.
        val (contentRef, indicatorRef, buttonRef, textRef) = createRefs()

        TranslateXContent(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(contentRef) {
                    top.linkTo(parent.top)
                },
            index = currentIndex,
            list = list,
            scale = scale,
        )

        // With one page there is no indicator, so indicatorY stays 0 in the parent.
        if (count > 1) {
            PageIndicator(
                indicatorModifier = Modifier
                    .constrainAs(indicatorRef) {
                        // The same (20 × scale) dp gap is used between the indicator and the
                        // button, the button and the text, and the text and the bottom.
                        bottom.linkTo(buttonRef.top, margin = (20 * scale).dp)
                    }
                    .onGloballyPositioned { onIndicatorPositioned(it.positionInRoot().y) },
                count = count,
                currentPage = currentIndex,
            )
        }

        val primaryText = stringResource(CommonR.string.action_primary)
        ButtonText(
            modifier = Modifier
                .constrainAs(buttonRef) {
                    bottom.linkTo(textRef.top, margin = (20 * scale).dp)
                }
                .fillMaxWidth()
                .padding(horizontal = 32.dp)
                .height(56.dp)
                .clip(RoundedCornerShape(16.dp))
                .clickable { onEvent(AchievementEvent.Share(item.type, item.level)) }
                .background(AppColors.white),
            text = primaryText,
            color = AppColors.background,
            style = AppTextStyles.bold.copy(fontSize = 18.sp),
        )

        Box(
            modifier = Modifier
                .constrainAs(textRef) {
                    bottom.linkTo(parent.bottom, margin = (20 * scale).dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .height(if (scale == 1.0f) 56.dp else 40.dp)
                .noRippleClickable { onEvent(AchievementEvent.Check(item)) },
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(R.string.action_secondary),
                modifier = Modifier,
                style = AppTextStyles.bold.copy(color = AppColors.white, fontSize = 18.sp),
            )
        }
    }
}

@Composable
private fun PageIndicator(
    indicatorModifier: Modifier,
    count: Int,
    currentPage: Int
) {
    // The total width is 20 dp for the active pill plus 6 dp for each other dot plus 5 dp gaps;
    // for example, 3 pages make 20 + 6 + 6 + 10 = 42 dp.
    Row(
        modifier = indicatorModifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center
    ) {
        for (index in 0 until count) {
            var color = AppColors.white
            // Inactive dots use white at 20 % alpha; the current one is full white and wider.
            if (index != currentPage) {
                color = color.copy(alpha = 0.2f)
            }
            Box(
                modifier = indicatorModifier
                    .size(if (index == currentPage) 20.dp else 6.dp, 6.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .background(color)
            )
            // Spacers go only between dots, never after the last one.
            if (index != count - 1) {
                HSpacer(5.dp)
            }
        }
    }

}

// ─────────────────────────────────────────────────────────────────────
// Shadow animation below the pager
// ─────────────────────────────────────────────────────────────────────
@Composable
private fun BottomShadow(modifier: Modifier) {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.bottom_shadow))
    val lottieAnimatable = rememberLottieAnimatable()

    // Same pattern as the ribbon, but starting after 280 ms, so the shadow appears before the
    // ribbon.
    LaunchedEffect(composition) {
        if (composition == null) return@LaunchedEffect
        delay(280L)
        lottieAnimatable.animate(composition, iterations = 1)
    }

    LottieView(
        modifier = modifier
            .width(90.dp)
            .height(30.dp),
        composition = lottieAnimatable.composition,
        progress = { lottieAnimatable.progress },
    )
}

// ─────────────────────────────────────────────────────────────────────
// Radial gradient background behind the label
// ─────────────────────────────────────────────────────────────────────
@Composable
private fun CenterGradientBg() {
    val density = LocalDensity.current
    val screenWidth = ScreenSize.width(LocalContext.current)
    // The radius is half of the screen width minus 90 dp, in pixels; for example, (1080 − 270) / 2
    // = 405 px at density 3. It is computed once and not updated on a width change.
    val radius by remember { mutableFloatStateOf((screenWidth - with(density) { 90.dp.toPx() }) / 2.0f) }

    // Fades from accent at 20 % to accent at 10 %, and then to transparent at the edge.
    val brush = Brush.radialGradient(
        colors = listOf(
            AppColors.accent().copy(alpha = 0.2f),
            AppColors.accent().copy(alpha = 0.1f),
            AppColors.background.copy(alpha = 0.0f),
        ),
        radius = radius,
    )

    Box(
        modifier = Modifier
            .fillMaxHeight()
            .width(284.dp)
            .alpha(0.5f)
            .background(brush)
    ) {
        // 1 dp lines at top and bottom reuse the brush; their own 0.5 alpha inside the parent's
        // 0.5 gives about 25 % opacity.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .height(1.dp)
                .fillMaxWidth()
                .alpha(0.5f)
                .background(brush)
        )
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .height(1.dp)
                .fillMaxWidth()
                .alpha(0.5f)
                .background(brush)
        )
    }
}

// ─────────────────────────────────────────────────────────────────────
// Label, title and description, slid horizontally on page change
// ─────────────────────────────────────────────────────────────────────
@Composable
private fun TranslateXContent(
    modifier: Modifier,
    index: Int,
    list: List<AchievementLevelPowerData>,
    scale: Float,
) {
    // Horizontal slide distance for text transitions, rounded to whole pixels.
    val slideOffset = dpToPx(35.dp).roundToInt()

    // Moving forward, the new text enters from 35 dp to the right while the old text leaves to the
    // left; moving back reverses both. SizeTransform(clip = false) lets text draw outside the
    // bounds mid-transition.
    AnimatedContent(
        targetState = index,
        modifier = modifier,
        transitionSpec = {
            (if (targetState > initialState) {
                (slideInHorizontally { slideOffset } + fadeIn()) togetherWith
                    (slideOutHorizontally { -slideOffset } + fadeOut())
            } else {
                (slideInHorizontally { -slideOffset } + fadeIn()) togetherWith
                    (slideOutHorizontally { slideOffset } + fadeOut())
            }) using SizeTransform(clip = false)
        },
    ) { targetIndex ->
        val item = list[targetIndex]
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 36 dp label row, with the gradient behind it and the text framed by a laurel on each
            // side.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(36.dp)
                    .padding(horizontal = 30.dp),
                contentAlignment = Alignment.Center,
            ) {
                CenterGradientBg()
                Box {
                    AppIcon(
                        painter = painterResource(AchievementDrawables.laurel()),
                        modifier = Modifier
                            .size(24.dp, 16.dp)
                            .align(Alignment.CenterStart),
                    )
                    // The 33 dp padding keeps the single-line label clear of the 24 dp laurels at
                    // each edge.
                    AutoSizeText(
                        text = item.stateDesc,
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(horizontal = 33.dp),
                        softWrap = false,
                        maxLines = 1,
                        style = AppTextStyles.semiBold.copy(
                            color = AppColors.accent(),
                            fontSize = 18.sp,
                            fontStyle = FontStyle.Italic,
                        ),
                    )
                    // Mirrored copy of the left decoration
                    AppIcon(
                        painter = painterResource(AchievementDrawables.laurel()),
                        modifier = Modifier
                            .graphicsLayer { scaleX = -1.0f }
                            .size(24.dp, 16.dp)
                            .align(Alignment.CenterEnd),
                    )
                }
            }
            // The gap below the label shrinks from 20 to 15 dp on the smaller layout.
            VSpacer((if (scale == 1.0f) 20 else 15).dp)
            // The title allows two lines and scales its base font by the layout scale before
            // AutoSizeText applies its own sizing.
            AutoSizeText(
                text = item.name,
                modifier = Modifier.padding(horizontal = 20.dp),
                textAlign = TextAlign.Center,
                maxLines = 2,
                style = AppTextStyles.bold.copy(color = AppColors.white, fontSize = (28 * scale).sp),
                sizeConfig = AutoSizeConfig(),
            )
            VSpacer(4.dp)
            // The description keeps a fixed 16 sp base size and also allows two lines.
            AutoSizeText(
                text = item.desc,
                modifier = Modifier.padding(horizontal = 20.dp),
                textAlign = TextAlign.Center,
                maxLines = 2,
                style = AppTextStyles.regular.copy(color = AppColors.white, fontSize = 16.sp),
                sizeConfig = AutoSizeConfig(),
            )
        }
    }
}
