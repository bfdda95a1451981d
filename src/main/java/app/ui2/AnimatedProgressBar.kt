/*
 * Shows a square animated progress graphic that starts 150 dp wide, centred horizontally and 47 dp
 * from the top. When isResultPage is true it waits 7 s, then shrinks to 67.5 dp and moves to the
 * target offsets over 330 ms. Until it reaches that size it draws a placeholder image under a
 * one-shot reveal Lottie; after that it plays a looping Lottie. performFeedback is called when the
 * reveal crosses 60% progress.
 */
package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.R
import app.breath.lottiePlayer
import app.breath.AppImage
import app.util.pxToDp
import app.util.screenWidthPx
import app.feedback.performFeedback
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.launch

@Composable
fun AnimatedProgressBar(
    modifier: Modifier,
    isResultPage: Boolean,
    targetOffsetX: Float,
    targetOffsetY: Float,
) {
    val context = LocalContext.current
    // Used in dp for both width and height. For example, a 360 dp wide screen gives centeredX =
    // (360 - 150) / 2 = 105.
    val startSize = 150f
    // Horizontal offset that centres the bar on the screen
    val centeredX = (pxToDp(screenWidthPx(context)).value - startSize) / 2f

    val barSize = remember { Animatable(startSize) }
    val offsetX = remember { Animatable(centeredX) }

    val startOffsetY = 47f
    val offsetY = remember { Animatable(startOffsetY) }

    // The effect restarts when any key changes. The three child animations share one spec, so they
    // start and finish together. Cancelling them leaves the values where they stopped.
    LaunchedEffect(isResultPage, targetOffsetX, targetOffsetY) {
        if (isResultPage) {
            val spec = tween<Float>(
                durationMillis = 330,
                delayMillis = 7000,
                easing = LinearEasing,
            )
            launch { barSize.animateTo(67.5f, spec) }
            launch { offsetX.animateTo(targetOffsetX, spec) }
            launch { offsetY.animateTo(targetOffsetY, spec) }
        }
    }

    val revealComposition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.progress_reveal))
    val revealAnimatable = rememberLottieAnimatable()
    LaunchedEffect(revealComposition) {
        val composition = revealComposition ?: return@LaunchedEffect
        // The reveal starts at 10% progress rather than at its first frame, then plays through
        // once.
        revealAnimatable.snapTo(revealComposition, progress = 0.1f)
        revealAnimatable.animate(composition, iterations = 1)
    }

    val loopComposition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.progress_loop))
    val loopAnimatable = rememberLottieAnimatable()
    // Once the bar has shrunk to its final width the looping animation takes over
    val isShrunk = barSize.value.dp == 67.5.dp
    // The loop is held on frame 0 while the bar is large. When isShrunk turns true, the effect
    // restarts and plays the loop for Int.MAX_VALUE iterations.
    LaunchedEffect(loopComposition, isShrunk) {
        if (loopComposition != null) {
            if (isShrunk) {
                loopAnimatable.animate(loopComposition, iterations = Int.MAX_VALUE)
            } else {
                loopAnimatable.snapTo(loopComposition, progress = 0f)
            }
        }
    }

    val reachedThreshold = revealAnimatable.progress >= 0.6f
    LaunchedEffect(reachedThreshold) {
        // This re-check skips the run keyed on false, so feedback only fires once progress has
        // reached 0.6.
        if (revealAnimatable.progress >= 0.6f) {
            performFeedback(context)
        }
    }

    Box(
        modifier = modifier
            .offset(x = offsetX.value.dp, y = offsetY.value.dp)
            .size(barSize.value.dp),
    ) {
        // The placeholder sits beneath the reveal animation in the same box.
        if (!isShrunk) {
            AppImage(
                painterResource(R.drawable.progress_placeholder),
                Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds,
            )
            lottiePlayer(Modifier.fillMaxSize(), revealAnimatable.composition, { revealAnimatable.progress })
        } else {
            lottiePlayer(Modifier.fillMaxSize(), loopAnimatable.composition, { loopAnimatable.progress })
        }
    }
}
