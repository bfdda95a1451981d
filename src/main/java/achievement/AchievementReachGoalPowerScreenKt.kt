/*
 * Shows a full-screen celebration for a reached goal, built from the
 * AchievementReachGoalPowerState supplied by the caller. The state's data drives a short video
 * that plays once, then falls back to a static icon. Lottie shadow and ribbon animations play over
 * it. A block of text and buttons fades in below, and every button reports back through onEvent as
 * a ReachGoalAction. The video path and its cover frame are loaded on the IO dispatcher. Playback
 * state lives in Compose state that the AndroidViewBinding update block reads. Screens shorter
 * than 710dp use a 0.8 scale for sizes and spacings.
 */
package achievement

import achievement2.ReachGoalAction
import achievement2.NotificationHelper
import achievement2.AchievementReachGoalPowerData
import achievement2.AchievementReachGoalPowerState
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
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
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.constraintlayout.compose.ConstraintLayout
import app.R
import ui.autosize.AutoSizeText
import ui.autosize.AutoSizeConfig
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import common.R as CommonR
import app.breath.AppIcon
import app.breath.AppImage
import components.CenteredText
import app.breath.LottieView
import app.breath.VerticalSpacer
import app.breath.WeightSpacer
import databinding.LayoutReachGoalVideoBinding
import device.OrientationUtil
import app.util.dpToPx
import app.util.pxToDp
import images.AchievementImages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.breath.noRippleClickable
import stepcounter.steptracker.pedometer.calorie.video.TextureVideoView
import app.theme.AppColors
import app.theme.AppTypography
import app.util.getStatusBarHeight
import app.util.WindowSizeUtil

/**
 * Plays the shadow animation once. The LaunchedEffect is keyed on the composition, so it runs
 * again when the composition changes from null to loaded; the early return skips the run made
 * while it is still loading.
 */
@Composable
private fun BottomShadow(modifier: Modifier) {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.reach_goal_bottom_shadow))
    val animatable = rememberLottieAnimatable()
    LaunchedEffect(composition) {
        if (composition == null) return@LaunchedEffect
        // Starts 280 ms after load, ahead of the ribbon's 360 ms delay and the center content's
        // 900 ms delay.
        delay(280L)
        animatable.animate(composition, iterations = 1)
    }
    // Progress is passed as a lambda, so LottieView reads the current value each time it calls it,
    // not the value at this call.
    LottieView(modifier.size(90.dp, 30.dp), animatable.composition, { animatable.progress })
}

/**
 * Draws a 284dp-wide radial glow with two 1dp strips at its top and bottom edges. The strips sit
 * inside the outer box, so their 0.5 alpha multiplies with the outer 0.5, giving 0.25.
 */
@Composable
private fun CenterGradientBg() {
    val density = LocalDensity.current
    val screenHeight = WindowSizeUtil.screenHeight(LocalContext.current)
    // The radius is computed once because remember has no key. For example, a 2000px screen at
    // density 2.5 gives (2000 - 225) / 2 = 887.5px.
    val radius by remember { mutableFloatStateOf((screenHeight - with(density) { 90.dp.toPx() }) / 2f) }
    val brush = Brush.radialGradient(
        colors = listOf(
            AppColors.highlight().copy(alpha = 0.2f),
            AppColors.highlight().copy(alpha = 0.1f),
            AppColors.background.copy(alpha = 0f)
        ),
        radius = radius
    )
    Box(modifier = Modifier.fillMaxHeight().width(284.dp).alpha(0.5f).background(brush)) {
        Box(modifier = Modifier.align(Alignment.TopCenter).height(1.dp).fillMaxWidth().alpha(0.5f).background(brush))
        Box(modifier = Modifier.align(Alignment.BottomCenter).height(1.dp).fillMaxWidth().alpha(0.5f).background(brush))
    }
}

/**
 * The content slides up 35dp while fading in, starting 900 ms after first composition and lasting
 * 700 ms.
 */
@Composable
private fun NewCenterContent(modifier: Modifier, reachGoal: AchievementReachGoalPowerData, onEvent: (ReachGoalAction) -> Unit, scale: Float) {
    // At density 3 this is 105px, so when the appearance value is 0.5 the content sits 52px below
    // its final place.
    val offsetY = dpToPx(35.dp)
    val appearance = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        delay(900L)
        appearance.animateTo(1f, tween(durationMillis = 700, easing = FastOutSlowInEasing))
    }
    // The offset lambda reads appearance.value during placement, so each animation frame moves the
    // content without recomposing the layout.
    ConstraintLayout(
        modifier = modifier
            .offset { IntOffset(0, (offsetY * (1 - appearance.value)).toInt()) }
            .graphicsLayer { alpha = appearance.value }
            .fillMaxWidth()
    ) {
        // The skip ref is only constrained in the else branch; the share branch leaves it unused.
        val (content, button, skip) = createRefs()
        TranslateXContent(
            Modifier.fillMaxWidth().constrainAs(content) { top.linkTo(parent.top) },
            reachGoal,
            scale
        )
        // Shows Share when the level is not max and comboDays is positive. Otherwise it shows
        // Continue plus Skip. A comboDays below zero also lands in the else branch, but the
        // screen's close icon only appears for exactly zero.
        if (!reachGoal.isMaxLevel && reachGoal.comboDays > 0) {
            val text = stringResource(R.string.reach_goal_share)
            CenteredText(
                Modifier
                    .constrainAs(button) { bottom.linkTo(parent.bottom) }
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .height(56.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .clickable { onEvent(ReachGoalAction.Share(reachGoal.type, reachGoal.level)) }
                    .background(AppColors.accent),
                text,
                AppColors.background,
                AppTypography.bold.copy(fontSize = 18.sp)
            )
        } else {
            val text = stringResource(CommonR.string.btn_continue)
            // The button is anchored above the skip text, with a gap of 8dp at full scale or 6.4dp
            // at 0.8.
            CenteredText(
                Modifier
                    .constrainAs(button) { bottom.linkTo(skip.top, margin = (8 * scale).dp) }
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp)
                    .height(56.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .clickable { onEvent(ReachGoalAction.Continue(reachGoal)) }
                    .background(AppColors.accent),
                text,
                AppColors.background,
                AppTypography.bold.copy(fontSize = 18.sp)
            )
            // Skip sends Close without a ripple. It is 56dp tall at full scale and 40dp otherwise.
            Box(
                modifier = Modifier
                    .constrainAs(skip) { bottom.linkTo(parent.bottom, margin = (16 * scale).dp) }
                    .height(if (scale == 1f) 56.dp else 40.dp)
                    .noRippleClickable { onEvent(ReachGoalAction.Close) },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.reach_goal_skip),
                    modifier = Modifier,
                    style = AppTypography.bold.copy(color = AppColors.accent, fontSize = 18.sp)
                )
            }
        }
    }
}

/**
 * Plays the full-screen ribbon animation once, 360 ms after its composition loads, using the same
 * null-guarded, composition-keyed effect as BottomShadow.
 */
@Composable
private fun Ribbon() {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.reach_goal_ribbon))
    val animatable = rememberLottieAnimatable()
    LaunchedEffect(composition) {
        if (composition == null) return@LaunchedEffect
        delay(360L)
        animatable.animate(composition, iterations = 1)
    }
    LottieView(Modifier.fillMaxSize(), animatable.composition, { animatable.progress })
}

/**
 * Lays out a ribbon header holding the single-line state text, then the name and the description,
 * each limited to two lines and auto-sized.
 */
@Composable
private fun TranslateXContent(modifier: Modifier, reachGoal: AchievementReachGoalPowerData, scale: Float) {
    Column(modifier = modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            modifier = Modifier.fillMaxWidth().height(36.dp).padding(horizontal = 30.dp),
            contentAlignment = Alignment.Center
        ) {
            // The glow fills this 36dp-high box, so it shows as a 36dp band behind the ribbon.
            CenterGradientBg()
            Box {
                AppIcon(
                    painterResource(AchievementImages.ribbonSide()),
                    Modifier.size(24.dp, 16.dp).align(Alignment.CenterStart)
                )
                // The 33dp horizontal padding keeps the text clear of the 24dp ribbon ends on both
                // sides.
                AutoSizeText(
                    text = reachGoal.stateDesc,
                    modifier = Modifier.align(Alignment.Center).padding(horizontal = 33.dp),
                    softWrap = false,
                    maxLines = 1,
                    style = AppTypography.medium.copy(
                        color = AppColors.highlight(),
                        fontSize = 18.sp,
                        fontStyle = FontStyle.Italic
                    )
                )
                // Mirrored copy of the ribbon end on the right side
                AppIcon(
                    painterResource(AchievementImages.ribbonSide()),
                    Modifier.graphicsLayer { scaleX = -1f }.size(24.dp, 16.dp).align(Alignment.CenterEnd)
                )
            }
        }
        // The name's font is 28sp times scale, so it is 22.4sp on short screens.
        VerticalSpacer((if (scale == 1f) 20 else 15).dp)
        AutoSizeText(
            text = reachGoal.name,
            modifier = Modifier.padding(horizontal = 20.dp),
            textAlign = TextAlign.Center,
            maxLines = 2,
            style = AppTypography.bold.copy(color = AppColors.accent, fontSize = (28 * scale).sp),
            sizeConfig = AutoSizeConfig()
        )
        VerticalSpacer(4.dp)
        AutoSizeText(
            text = reachGoal.desc,
            modifier = Modifier.padding(horizontal = 20.dp),
            textAlign = TextAlign.Center,
            maxLines = 2,
            style = AppTypography.regular.copy(color = AppColors.accent, fontSize = 16.sp),
            sizeConfig = AutoSizeConfig()
        )
    }
}

/**
 * Plays the achievement video once, then shows reachGoal.iconId in its place. A first frame, shown
 * as a cover, hides the blank player until rendering begins. Reaching completion or an error calls
 * onClick, which lets the parent hide the player.
 */
@Composable
private fun VideoPageItem(modifier: Modifier, reachGoal: AchievementReachGoalPowerData, isVisible: Boolean, onClick: () -> Unit, scale: Float) {
    val context = LocalContext.current
    var videoUri by remember { mutableStateOf<Uri?>(null) }
    val scope = rememberCoroutineScope()
    var frameBitmap by remember { mutableStateOf<Bitmap?>(null) }
    var isCompleted by remember { mutableStateOf(false) }
    var isPrepared by remember { mutableStateOf(false) }

    // Keyed on Unit, so this runs once, and isVisible is only checked at first composition. The
    // path lookup and frame extraction run on the IO dispatcher to keep them off the main thread.
    LaunchedEffect(Unit) {
        if (isVisible) {
            launch(Dispatchers.IO) {
                val path = NotificationHelper.decryptAchievementResource(context, reachGoal.videoName, reachGoal.hasLocalVideo)
                // skip is true when OrientationUtil.orientation() returns 2, and in that case no
                // cover frame is extracted.
                frameBitmap = extractVideoFrame(!isNotLandscape(), path)
                videoUri = Uri.parse(path)
                // isPrepared is set last, after videoUri is assigned.
                isPrepared = true
            }
        }
    }

    var videoView by remember { mutableStateOf<TextureVideoView?>(null) }
    Box(modifier = modifier.size((220 * scale).dp)) {
        // The player view is shown while loading is still pending and, once loading finishes, only
        // if videoUri is set; otherwise the static icon is drawn.
        if (isVisible && (!isPrepared || videoUri != null)) {
            AndroidViewBinding(
                factory = LayoutReachGoalVideoBinding::inflate,
                modifier = Modifier.align(Alignment.Center).fillMaxSize(),
                onReset = {},
                onRelease = {
                    if (frameBitmap != null) {
                        if (!frameBitmap!!.isRecycled) {
                            frameBitmap!!.recycle()
                            frameBitmap = null
                        }
                    }
                },
                update = {
                    if (!isCompleted) {
                        if (frameBitmap != null) {
                            cover.setImageBitmap(frameBitmap)
                        }
                        videoView = videoPlayer
                        // The URI is set and listeners are attached only when videoUri differs
                        // from the player's current URI, so later update passes do not reload the
                        // video.
                        if (videoUri != null && videoUri != videoPlayer.uri) {
                            videoPlayer.setOnInfoListener { _, what, _ ->
                                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                    // The cover is hidden once the first video frame renders;
                                    // returning true marks this info event as handled.
                                    scope.launch { cover.visibility = View.GONE }
                                    true
                                } else {
                                    false
                                }
                            }
                            videoPlayer.setOnCompletionListener { isCompleted = true }
                            // An error is treated like completion, so the icon fallback is shown
                            // instead of an empty player.
                            videoPlayer.setOnErrorListener { _, _, _ ->
                                isCompleted = true
                                false
                            }
                            videoPlayer.setVideoURI(videoUri)
                        }
                        // start is called on each update pass while a URI is set and playback has
                        // not completed.
                        if (videoPlayer.uri != null) {
                            videoPlayer.requestFocus()
                            videoPlayer.start()
                        }
                    }
                }
            )
            // Stops playback when the player branch leaves composition, for example after
            // isCompleted hides it.
            DisposableEffect(Unit) {
                onDispose {
                    videoView?.stopPlayback()
                    videoView = null
                }
            }
            // onClick is called directly from composition. The parent then flips isVisible to
            // false, which recomposes this item into the icon-only branch and triggers the dispose
            // above.
            if (isCompleted) {
                onClick()
                AppImage(
                    painterResource(reachGoal.iconId),
                    Modifier.align(Alignment.Center).fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
        } else {
            AppImage(
                painterResource(reachGoal.iconId),
                Modifier.align(Alignment.Center).fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }
}

/**
 * Holds the visibility flag for the video item; the item's callback sets it to false after
 * playback completes or fails.
 */
@Composable
private fun VideoView(modifier: Modifier, reachGoal: AchievementReachGoalPowerData, scale: Float) {
    val context = LocalContext.current
    var isVisible by remember { mutableStateOf(true) }
    VideoPageItem(modifier, reachGoal, isVisible, { isVisible = false }, scale)
}

/**
 * True unless OrientationUtil.orientation() returns 2.
 */
private fun isNotLandscape(): Boolean = OrientationUtil.orientation() != 2

/**
 * Returns null when skip is true or when any step throws. The retriever is released on both the
 * success path and the failure path, with the release in the catch wrapped so a second failure is
 * ignored.
 */
private fun extractVideoFrame(skip: Boolean, path: String): Bitmap? {
    if (skip) return null
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(path)
        // On API 28 and above, frame index 0 is taken. Older versions ask for the sync frame
        // closest to 1 microsecond.
        val bitmap = if (Build.VERSION.SDK_INT >= 28) {
            retriever.getFrameAtIndex(0)
        } else {
            retriever.getFrameAtTime(1L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        }
        retriever.release()
        bitmap
    } catch (e: Exception) {
        e.printStackTrace()
        runCatching { retriever.release() }
        null
    }
}

/**
 * Stacks a weighted column (video, text and buttons, then the banner ad slot) under a 280dp header
 * image, the ribbon animation and an optional close icon; later children of the Box draw on top.
 */
@Composable
fun AchievementReachGoalPowerScreen(
    state: AchievementReachGoalPowerState,
    isShowing: Boolean = false,
    onEvent: (ReachGoalAction) -> Unit,
    bannerAdGroup: @Composable () -> Unit
) {
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    val statusBarHeight = pxToDp(getStatusBarHeight(LocalContext.current))
    // Smaller screens get a scaled-down layout
    val scale by remember { mutableFloatStateOf(if (screenHeightDp < 710) 0.8f else 1f) }
    Box(modifier = Modifier.fillMaxSize().background(AppColors.background)) {
        Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
            // WeightSpacer receives 100 at full scale or 80 at 0.8, beside the 712-weight content
            // box.
            WeightSpacer(scale * 100f, Modifier)
            Box(modifier = Modifier.weight(712f)) {
                val reachGoal = state.data
                if (reachGoal != null) {
                    // The video is drawn at the top of the box. The column below reserves an empty
                    // box of the same size so the shadow and text start beneath it.
                    VideoView(Modifier.align(Alignment.TopCenter), reachGoal, scale)
                    Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
                        Box(modifier = Modifier.size((220 * scale).dp))
                        BottomShadow(Modifier)
                        VerticalSpacer((if (scale == 1f) 25 else 15).dp)
                        NewCenterContent(Modifier.weight(1f), reachGoal, onEvent, scale)
                    }
                }
            }
            // The banner slot takes its own height after the weighted content.
            bannerAdGroup()
        }
        // isShowing selects header(5) rather than the default header image.
        Image(
            painter = painterResource(if (isShowing) AchievementImages.header(5) else AchievementImages.header()),
            contentDescription = "",
            modifier = Modifier.fillMaxWidth().height(280.dp),
            contentScale = ContentScale.FillBounds
        )
        Ribbon()
        // The close icon is shown in the cases where the center content offers Continue and Skip
        // (max level, or exactly zero combo days). A null data value matches neither check, so no
        // icon appears.
        if (state.data?.isMaxLevel == true || state.data?.comboDays == 0) {
            // The icon is placed below the status bar plus 20dp, and it sends Close.
            AppIcon(
                painterResource(R.drawable.ic_reach_goal_close),
                Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = statusBarHeight)
                    .padding(top = 20.dp, end = 16.dp)
                    .size(24.dp)
                    .noRippleClickable { onEvent(ReachGoalAction.Close) }
            )
        }
    }
}
