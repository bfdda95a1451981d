/*
 * Provides a chat-style message bubble composable and a set of one-shot suspend animation steps
 * that callers run from coroutines against Animatable values and MutableState flags. The bubble
 * lays out a Lottie icon and a weighted text box in a Row. It can report their window positions in
 * dp through optional callbacks, mirroring x against the screen width under right-to-left layout.
 * The timed steps carry fixed start delays, so steps launched at the same moment finish in a
 * staggered order: scale-in ends at 5000 ms, the visibility flag flips at 5250 ms, the keyframe
 * scale ends at 5400 ms and the pulse ends at 7260 ms.
 */
package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.KeyframesSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.breath.GradientSubstringText
import app.breath.isRtl
import app.breath.roundedShadow
import app.home.highlightGradient
import app.theme.AppColors
import app.theme.AppTypography
import app.util.screenWidthPx

/**
 * Animation steps for the action buttons.
 *
 * Each nested object has a single [run] entry point that is called from a coroutine.
 */
internal object ActionButtons {

    /** Animates to 1 with a 370 ms tween after a 4630 ms delay. */
    object ScaleInAnimation {
        /**
         * tween takes duration, delay and easing in that order, so this call suspends until 4630 +
         * 370 = 5000 ms after it starts.
         */
        suspend fun run(anim: Animatable<Float, *>) =
            anim.animateTo(1f, tween(370, 4630, LinearOutSlowInEasing))
    }

    /**
     * Waits 5250 ms, then sets [visible] to true.
     */
    object ShowAfterDelay {
        /**
         * The write happens only after the full delay; if the calling coroutine is cancelled
         * during the delay, the flag keeps its old value.
         */
        suspend fun run(visible: MutableState<Boolean>) {
            delay(5250L)
            visible.value = true
        }
    }

    /**
     * Animates to 1 through keyframes: 0.2 at 0 ms, 1.05 at 370 ms, 0.98 at 600 ms and 1 at 770 ms.
     */
    object KeyframeScaleAnimation {
        /**
         * The call suspends until 4630 + 770 = 5400 ms after it starts. Because the first keyframe
         * sits at 0 ms, motion always begins from 0.2 rather than from the Animatable's current
         * value.
         */
        suspend fun run(anim: Animatable<Float, *>) =
            anim.animateTo(1f, keyframes { buildKeyframes() })

        /**
         * Keyframe times count from the end of delayMillis, not from the call. Each using sets the
         * easing for the segment that starts at that keyframe, so 0 to 370 ms overshoots to 1.05
         * and later segments settle back.
         */
        private fun KeyframesSpec.KeyframesSpecConfig<Float>.buildKeyframes() {
            delayMillis = 4630
            durationMillis = 770

            0.2f at 0 using LinearEasing
            1.05f at 370 using LinearEasing
            0.98f at 600 using LinearEasing
            // No easing is given here because no segment follows the final keyframe.
            1.0f at 770
        }
    }

    /**
     * Animates to 1 with a 130 ms tween after a 7130 ms delay.
     */
    object AnimatePulse {
        /**
         * With its 7130 ms delay this finishes 7260 ms after the call, later than every other
         * fixed-timing step here.
         */
        suspend fun run(anim: Animatable<Float, *>) {
            anim.animateTo(1f, tween(130, 7130, LinearOutSlowInEasing))
        }
    }

    /**
     * Animates to 0.8 with the given spec.
     */
    object FadeAt08 {
        /**
         * Only the target is fixed; any delay, duration or easing comes from the caller's spec.
         */
        suspend fun run(anim: Animatable<Float, *>, timePlayTime : AnimationSpec<Float>) {
            anim.animateTo(0.8f, timePlayTime)
        }
    }

    /**
     * Animates to [toValue] with the given spec.
     */
    object AnimateFloatA {
        /**
         * Target and timing both come from the caller. A, B and C have the same body, so callers
         * differ only in which object they name.
         */
        suspend fun run(
            anim: Animatable<Float, *>,
            toValue:Float,
            timePlayTime : AnimationSpec<Float>,
        ) {
            anim.animateTo(
                toValue,
                timePlayTime
            )
        }
    }

    /**
     * Animates to [toValue] with the given spec.
     */
    object AnimateFloatB {
        suspend fun run(
            anim: Animatable<Float, *>,
            toValue:Float,
            timePlayTime : AnimationSpec<Float>,) {
            anim.animateTo(
                toValue,
                timePlayTime
            )
        }
    }

    /**
     * Animates to [toValue] with the given spec.
     */
    object AnimateFloatC {
        suspend fun run(
            anim: Animatable<Float, *>,
            toValue:Float,
            timePlayTime : AnimationSpec<Float>,) {
            anim.animateTo(
                toValue,
                timePlayTime
            )
        }
    }

    /**
     * Animates to 0 with an 800 ms tween, then sets [visible] to true.
     */
    object AnimateToZeroThenHide {
        /**
         * The flag is written only after animateTo returns, so it turns true once the value has
         * reached 0. If the animation is interrupted, animateTo throws and the write is skipped.
         */
        suspend fun run(anim: Animatable<Float, *>, visible: MutableState<Boolean>) {
            anim.animateTo(0f, tween(800, 0, LinearOutSlowInEasing))
            visible.value = true
        }
    }

    /**
     * Waits 4000 ms, then animates to 0 with a 500 ms tween.
     */
    object DelayedFadeOut {
        /**
         * The fade completes 4500 ms after the call and always ends at 0 whatever the start value.
         */
        suspend fun run(anim: Animatable<Float, *>) {
            delay(4000L)
            anim.animateTo(0f, tween(500, 0, LinearEasing))
        }
    }

    /**
     * Animates to 1 with a 300 ms tween.
     */
    object AnimateToOneTween {
        suspend fun run(anim: Animatable<Float, *>) {
            // There is no delay, so the value starts moving as soon as the call runs and ends 300
            // ms later.
            anim.animateTo(1f, tween(300, 0, LinearOutSlowInEasing))
        }
    }

    /**
     * Animates to 14 with the given spec.
     */
    object DelayedFadeAt14 {
        suspend fun run(anim: Animatable<Float, *>, timePlayTime : AnimationSpec<Float>) {
            // Target and spec work as in FadeAt08; only the fixed target differs.
            anim.animateTo(14f, timePlayTime)
        }
    }

    /**
     * Animates to 600 with the given spec.
     */
    object FadeAt600{
        suspend fun run(anim: Animatable<Float, *>, timePlayTime : AnimationSpec<Float>) {
            // The target is 600 and the timing comes from the caller.
            anim.animateTo(600f,timePlayTime)
        }
    }


    private fun setFlag(state: MutableState<Boolean>, value: Boolean) {
        // Writing through the state makes composables that read it recompose.
        state.value = value
    }

    /**
     * Meant for a graphicsLayer block: the offset is held in dp and converted with the scope's own
     * density. For example, 20 dp at density 2.0 becomes 40 px of translationY.
     */
    private fun applyEnterAnimation(
        offset: Animatable<Float, AnimationVector1D>,
        fade: Animatable<Float, AnimationVector1D>,
        scope: GraphicsLayerScope,
    ) {
        with(scope) {
            translationY = offset.value.dp.toPx()
            alpha = fade.value
        }
    }

    /**
     * The icon and bubble sit side by side, and the bubble takes the remaining width. An empty
     * highlight selects plain text, and a null callback attaches no positioning modifier at all.
     */
    @Composable
    fun MessageBubble(
        modifier: Modifier,
        isPlaying: Boolean,
        text: String,
        highlight: String = "",
        onIconPositioned: ((Dp, Dp) -> Unit)? = null,
        onBubblePositioned: ((Dp, Dp, Dp) -> Unit)? = null,
    ) {
        // Density, direction and screen width are read during composition and captured by the
        // positioning lambdas below.
        val density = LocalDensity.current
        val isRtl = isRtl()
        val screenWidth = screenWidthPx(LocalContext.current)
        Row(
            modifier = modifier
                .padding(top = 10.dp)
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
        ) {
            Box(
                modifier = Modifier.then(
                    if (onIconPositioned != null) {
                        Modifier.onGloballyPositioned {
                            reportMirroredPosition(density, onIconPositioned, isRtl, screenWidth, it)
                        }
                    } else {
                        Modifier
                    },
                ),
            ) {
                PlayLottieAnimation(isPlaying)
            }
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(top = 20.dp)
                    .then(
                        if (onBubblePositioned != null) {
                            // This modifier sits after the 20 dp top padding, so the reported y
                            // and width describe the visible bubble, not the padded slot.
                            Modifier.onGloballyPositioned {
                                reportMirroredBounds(density, onBubblePositioned, isRtl, screenWidth, it)
                            }
                        } else {
                            Modifier
                        },
                    )
                    .roundedShadow(4.dp, 16.dp, 16.dp, 16.dp)
                    .clip(RoundedCornerShape(4.dp, 16.dp, 16.dp, 16.dp))
                    .background(AppColors.bubbleBackground)
                    .padding(horizontal = 16.dp, vertical = 12.dp),
            ) {
                if (highlight.isNotEmpty()) {
                    // The gradient colour list is spread into the vararg parameter.
                    GradientSubstringText(
                        text,
                        highlight,
                        *highlightGradient().toTypedArray(),
                        textStyle = AppTypography.bodyStyle.copy(
                            color = AppColors.bubbleText,
                            fontSize = 14.sp,
                        ),
                        spanStyle = SpanStyle(
                            color = AppColors.bubbleText.copy(alpha = 0.8f),
                            fontSize = 14.sp,
                        ),
                    )
                } else {
                    // The colour matches the span style of the gradient branch, so both branches
                    // show the same base text colour.
                    Text(
                        text = text,
                        modifier = Modifier,
                        style = AppTypography.bodyStyle.copy(
                            color = AppColors.bubbleText.copy(alpha = 0.8f),
                            fontSize = 14.sp,
                        ),
                    )
                }
            }
        }
    }

    private fun reportPosition(density: Density, onPosition: (Dp, Dp) -> Unit, coordinates: LayoutCoordinates) {
        // Root coordinates are used here, unlike the mirrored variants, which use window
        // coordinates.
        val position = coordinates.positionInRoot()
        with(density) {
            onPosition(position.x.toDp(), position.y.toDp())
        }
    }

    // For right-to-left layouts the x position is mirrored against the screen width.
    private fun reportMirroredPosition(
        density: Density,
        onPosition: (Dp, Dp) -> Unit,
        isRtl: Boolean,
        screenWidth: Int,
        coordinates: LayoutCoordinates,
    ) {
        val position = coordinates.positionInWindow()
        with(density) {
            // The right edge is mirrored, not the left. With screenWidth 1080 px, x 900 px and
            // width 100 px, x becomes 80 px from the right edge, or 40 dp at density 2.0.
            val x = (if (isRtl) screenWidth - position.x - coordinates.size.width else position.x).toDp()
            val y = position.y.toDp()
            onPosition(x, y)
        }
    }

    private fun reportBounds(density: Density, onBounds: (Dp, Dp, Dp) -> Unit, coordinates: LayoutCoordinates) {
        // Returns unmirrored root position plus width, all in dp through the given density.
        val position = coordinates.positionInRoot()
        with(density) {
            val x = position.x.toDp()
            val y = position.y.toDp()
            val width = coordinates.size.width.toDp()
            onBounds(x, y, width)
        }
    }

    // For right-to-left layouts the x position is mirrored against the screen width.
    private fun reportMirroredBounds(
        density: Density,
        onBounds: (Dp, Dp, Dp) -> Unit,
        isRtl: Boolean,
        screenWidth: Int,
        coordinates: LayoutCoordinates,
    ) {
        val position = coordinates.positionInWindow()
        with(density) {
            // The mirroring follows reportMirroredPosition. Width is not mirrored, so in
            // right-to-left layout x plus width still spans the bubble measured from the right.
            val x = (if (isRtl) screenWidth - position.x - coordinates.size.width else position.x).toDp()
            val y = position.y.toDp()
            val width = coordinates.size.width.toDp()
            onBounds(x, y, width)
        }
    }

    // Copies the current animated value onto the graphics layer.
    private fun setLayerAlpha(alpha: Animatable<Float, *>, entry: GraphicsLayerScope) {
        // The value is read at call time, so an animation in progress shows its current frame.
        entry.alpha = alpha.value
    }
}
