/*
 * Shows a rounded, tinted row with a trend icon and a text label. The icon's scale and alpha come
 * from two Animatable values, which a LaunchedEffect drives according to the blinking and looping
 * flags. The graphics layer reads those values while drawing, so animation frames change the icon
 * without recomposing the row. PlayLottieAnimation loads a raw Lottie composition and either plays
 * it repeatedly or holds it at its start, depending on blinking.
 */
package app.ui2

import androidx.annotation.StringRes
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.attrs.R
import app.breath.appIcon
import app.breath.lottiePlayer
import app.theme.AppColors
import app.theme.AppTypography

@Composable
fun BlinkingLoader(
    modifier: Modifier = Modifier,
    blinking: Boolean,
    looping: Boolean,
    trend: Int,
    @StringRes labelRes: Int
) {
    // The icon starts at 20% size and fully transparent, so it stays hidden until the effect
    // changes these values; with blinking false it remains hidden.
    val iconScale = remember { Animatable(0.2f) }
    val iconAlpha = remember { Animatable(0.0f) }
    // Keyed on both flags, so changing either one cancels the running coroutine, including a
    // pending delay and its child jobs, and starts it again; the Animatable values keep whatever
    // they held when cancelled.
    LaunchedEffect(blinking, looping) {
        if (!blinking) return@LaunchedEffect
        // In looping mode the icon jumps straight to full size and full opacity, with no
        // animation.
        if (looping) {
            iconAlpha.snapTo(1.0f)
            iconScale.snapTo(1.0f)
        } else {
            // Start the fade animations after a fixed delay.
            delay(7180L)
            // Both jobs are children of the effect's scope, so alpha and scale run at the same
            // time and are cancelled together when the keys change.
            launch { loopingFadeAnimationJob(iconAlpha) }
            launch { keyframeBounceAnimationJob(iconScale) }
        }
    }
    Box(modifier = modifier.fillMaxWidth()) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(AppColors.contentColor.copy(alpha = 0.12f))
                .padding(horizontal = 20.dp, vertical = 16.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Scale and alpha are set inside the graphicsLayer lambda, which reads the
                // Animatable values in the layer phase rather than during composition.
                appIcon(
                    painterResource(signResource(trend)),
                    Modifier
                        .size(36.dp)
                        .graphicsLayer { applyScaleAndAlpha(iconScale, iconAlpha, this) }
                )
                Text(
                    text = stringResource(labelRes),
                    modifier = Modifier.padding(start = 8.dp),
                    style = AppTypography.body.copy(color = AppColors.contentColor, fontSize = 16.sp)
                )
            }
        }
    }
}

private fun readFlag(flag: MutableState<Boolean>): Boolean {
    return flag.value
}

private fun writeFlag(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

/**
 * The same value goes to both axes, so the icon scales evenly around the layer's default centre
 * origin.
 */
private fun applyScaleAndAlpha(scaleRaw: Animatable<Float, AnimationVector1D>, alphaF: Animatable<Float, AnimationVector1D>, drawScope: GraphicsLayerScope) {
    drawScope.scaleX = scaleRaw.value
    drawScope.scaleY = scaleRaw.value
    drawScope.alpha = alphaF.value
}

@Composable
private fun reapplyBlinkingLoader(modifier: Modifier, blinking: Boolean, looping: Boolean, trend: Int, @StringRes labelRes: Int, value: Int, currentRaw: Int) {
    BlinkingLoader(modifier, blinking, looping, trend, labelRes)
}

private fun applyScaleAlphaPivot(scaleRaw: Animatable<Float, AnimationVector1D>, alphaF: Animatable<Float, AnimationVector1D>, drawScope: GraphicsLayerScope) {
    drawScope.scaleX = scaleRaw.value
    drawScope.scaleY = scaleRaw.value
    drawScope.alpha = alphaF.value
    drawScope.transformOrigin = TransformOrigin(0.0f, 0.0f)
}

@Composable
fun PlayLottieAnimation(blinking: Boolean) {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.loader_animation))
    val animatable = rememberLottieAnimatable()
    // Restarts when the composition finishes loading, since it is null until then, or when
    // blinking flips; nothing runs while the composition is null.
    LaunchedEffect(composition, blinking) {
        if (composition != null) {
            if (blinking) {
                // Int.MAX_VALUE iterations keeps replaying until this effect is cancelled.
                animatable.animate(composition, iterations = Int.MAX_VALUE)
            } else {
                // Resets progress to zero, so a stopped loader shows its first frame.
                animatable.snapTo(composition, progress = 0.0f)
            }
        }
    }
    // Progress is passed as a lambda, so the current value is read each time it is invoked rather
    // than captured once here.
    lottiePlayer(
        Modifier.size(67.5.dp),
        animatable.composition,
        { animatable.progress }
    )
}
