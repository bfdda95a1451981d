/*
 * Renders the guide screen: a title, a subtitle, a Lottie animation with a popping bubble and a
 * row of labels under it, a hint and a next button. GuidePage passes the whole GuideUiState down,
 * and each composable works out its own isLastPage from currentPage == pageCount, so pages count
 * from 1. Each entrance animation is driven by a LaunchedEffect keyed on isLastPage. On the last
 * page the values snap to their end state; on other pages they play after a short delay. Taps
 * leave only through onEvent, and nothing here changes the page itself.
 */
package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import app.breath.VerticalSpace
import app.breath.WeightSpacer
import app.common.animationContainer
import app.gesture.R
import app.attrs.StringDecoder
import app.guide.GuideEvent
import app.guide.GuideUiState
import app.theme.AppColors
import app.theme.AppTextStyles
import app.util.DisplayUtils
import app.widget.bubbleBackground
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.delay

// 引导页面
@Composable
fun GuidePage(state: GuideUiState, onEvent: (GuideEvent) -> Unit) {
    // Opacity shared by the title, the hint and the next button; the subtitle does not read it. It
    // only ever moves toward 1f, so once faded in it stays visible while this composable remains
    // in composition.
    val contentAlpha = remember { Animatable(0f) }
    // Keyed on both values so it is recomputed when either one changes, and the state object is
    // never written. With pageCount 3, page 3 gives true and pages 1 and 2 give false.
    val isLastPage by remember(state.currentPage, state.pageCount) {
        mutableStateOf(state.currentPage == state.pageCount)
    }
    // 最后一页直接显示，否则延迟后淡入
    LaunchedEffect(isLastPage) {
        // Runs again whenever isLastPage flips. Both branches target 1f, so a rerun after the
        // alpha has already reached 1f changes nothing on screen.
        if (isLastPage) {
            contentAlpha.snapTo(1f)
        } else {
            // The entrance takes 600 ms in all: 300 ms of waiting, then a 300 ms tween up from 0f.
            delay(300)
            contentAlpha.animateTo(1f, tween(300))
        }
    }
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        WeightSpacer(30f)
        GuideTitle(
            modifier = Modifier.graphicsLayer { alpha = contentAlpha.value },
            text = stringResource(R.string.guide_title)
        )
        // Not wrapped in the fade, so it shows from the first frame; the page flags are passed to
        // it instead.
        GuideSubtitle(
            modifier = Modifier,
            text = stringResource(R.string.guide_subtitle, StringDecoder.decode("", "")),
            isLastPage = isLastPage,
            isFirstPage = state.currentPage == 1
        )
        VerticalSpace(10.dp)
        // A weight of 415f takes that share of the column height left over by unweighted children,
        // split against any other weighted children.
        GuideAnimation(
            Modifier.weight(415f).fillMaxWidth(),
            state
        )
        VerticalSpace(10.dp)
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.guide_hint),
                style = AppTextStyles.regular.copy(
                    color = AppColors.textPrimary.copy(alpha = 0.5f),
                    fontSize = 13.sp
                ),
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .graphicsLayer { alpha = contentAlpha.value }
            )
            VerticalSpace(30.dp)
            // Only sends NextClicked; the page number changes only when a new state is passed in.
            GuideNextButton(
                modifier = Modifier.graphicsLayer { alpha = contentAlpha.value },
                onClick = { onEvent(GuideEvent.NextClicked) }
            )
            VerticalSpace(24.dp)
        }
    }
}

@Composable
private fun GuideAnimation(modifier: Modifier, state: GuideUiState) {
    val context = LocalContext.current
    val screenWidth = DisplayUtils.getScreenWidth(context)
    val density = LocalDensity.current
    // Computed once because remember has no keys: 7.2% of the screen width in pixels, converted to
    // dp. For example, 1080 px * 0.072 = 77.76 px, which is about 28.3 dp at density 2.75. A later
    // change in screen width does not update it.
    val rowPadding by remember { mutableStateOf(with(density) { (screenWidth * 0.072f).toDp() }) }
    val isLastPage by remember(state.currentPage, state.pageCount) {
        mutableStateOf(state.currentPage == state.pageCount)
    }
    // Loads asynchronously, and the value stays null until the file is ready.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.guide_animation))
    val lottieAnimatable = rememberLottieAnimatable()
    // 最后一页停在动画末帧，否则播放一次
    LaunchedEffect(composition, isLastPage) {
        // The effect is also keyed on composition, so it runs again once loading finishes. Until
        // then nothing plays and LottieAnimation receives a null composition.
        if (composition != null) {
            if (isLastPage) {
                // Progress 1f is the final frame, shown at once without playing the animation.
                lottieAnimatable.snapTo(composition, 1f)
            } else {
                lottieAnimatable.animate(composition, iterations = 1)
            }
        }
    }
    // Fades in the label row with a 300 ms delay plus a 200 ms eased tween, 500 ms in all. Like
    // contentAlpha, it only ever targets 1f.
    val labelAlpha = remember { Animatable(0f) }
    LaunchedEffect(isLastPage) {
        if (isLastPage) {
            labelAlpha.snapTo(1f)
        } else {
            delay(300)
            labelAlpha.animateTo(1f, tween(200, easing = FastOutSlowInEasing))
        }
    }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center
    ) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The fixed aspect ratio makes the height follow the width. The 18 dp bottom padding
            // leaves space under the animation, where the label row aligned to the bottom of the
            // outer Box is drawn.
            BoxWithConstraints(
                modifier = Modifier
                    .padding(bottom = 18.dp)
                    .aspectRatio(1.3297873f)
            ) {
                // 气泡位置按动画区域的比例计算
                val bubbleX = maxWidth * 0.105f
                // Example: a maxWidth of 300 dp gives a maxHeight of about 225.6 dp, so bubbleX is
                // 31.5 dp and bubbleY is about 28 dp, which the offset below shifts 4 dp higher.
                val bubbleY = maxHeight * 0.124f
                // Progress is passed as a lambda, so each frame reads the animatable's current
                // value.
                LottieAnimation(
                    composition = lottieAnimatable.composition,
                    modifier = Modifier.fillMaxSize().animationContainer(),
                    progress = { lottieAnimatable.progress }
                )
                GuideBubble(
                    Modifier
                        .align(Alignment.TopStart)
                        .offset(bubbleX, bubbleY - 4.dp),
                    state
                )
            }
            // SpaceBetween puts the first label at the left inset and the last at the right inset,
            // with equal gaps between all five.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .graphicsLayer { alpha = labelAlpha.value }
                    .fillMaxWidth()
                    .padding(horizontal = rowPadding),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = stringResource(R.string.guide_animation_label),
                    style = AppTextStyles.regular.copy(
                        color = AppColors.textPrimary.copy(alpha = 0.5f),
                        fontSize = 13.sp
                    )
                )
                Text(
                    text = StringDecoder.decode("", ""),
                    style = AppTextStyles.regular.copy(
                        color = AppColors.textPrimary.copy(alpha = 0.5f),
                        fontSize = 13.sp
                    )
                )
                Text(
                    text = StringDecoder.decode("", ""),
                    style = AppTextStyles.regular.copy(
                        color = AppColors.textPrimary.copy(alpha = 0.5f),
                        fontSize = 13.sp
                    )
                )
                Text(
                    text = StringDecoder.decode("", ""),
                    style = AppTextStyles.regular.copy(
                        color = AppColors.textPrimary.copy(alpha = 0.5f),
                        fontSize = 13.sp
                    )
                )
                Text(
                    text = StringDecoder.decode("", ""),
                    style = AppTextStyles.regular.copy(
                        color = AppColors.textPrimary.copy(alpha = 0.5f),
                        fontSize = 13.sp
                    )
                )
            }
        }
    }
}

@Composable
private fun GuideBubble(modifier: Modifier, state: GuideUiState) {
    // Starts at scale 0, so the bubble stays invisible until the pop plays or the last page snaps
    // it to full size.
    val bubbleScale = remember { Animatable(0f) }
    val isLastPage by remember(state.currentPage, state.pageCount) {
        mutableStateOf(state.currentPage == state.pageCount)
    }
    // 气泡弹出：先放大略超出，再回弹到原尺寸
    LaunchedEffect(isLastPage) {
        // Off the last page it waits 500 ms, then scales from 0 to 1.05 by 200 ms, drops to 0.98
        // by 400 ms and settles at 1 by 600 ms. The pop ends 1.1 s after the effect starts.
        if (!isLastPage) {
            bubbleScale.animateTo(1f, keyframes {
                durationMillis = 600
                delayMillis = 500
                0f at 0 using FastOutSlowInEasing
                1.05f at 200 using FastOutSlowInEasing
                0.98f at 400 using FastOutSlowInEasing
                1f at 600 using FastOutSlowInEasing
            })
        } else {
            bubbleScale.snapTo(1f)
        }
    }
    Box(
        modifier = modifier
            .graphicsLayer {
                // Scaling inside graphicsLayer leaves layout untouched. The bubble keeps its
                // offset position and grows around its centre, which is the default transform
                // origin.
                scaleX = bubbleScale.value
                scaleY = bubbleScale.value
            }
            .bubbleBackground()
            .wrapContentSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = stringResource(R.string.guide_bubble, StringDecoder.decode("", "")),
            style = AppTextStyles.medium.copy(color = AppColors.bubbleText, fontSize = 17.sp),
            modifier = Modifier
                .wrapContentWidth()
                .padding(horizontal = 14.dp)
                .padding(top = 9.dp, bottom = 15.dp)
        )
    }
}
