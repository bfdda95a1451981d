/*
 * Plays a keyframed bounce on the given value, suspending until it reaches 1; the private
 * extension supplies the keyframes.
 */
package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.KeyframesSpec
import androidx.compose.animation.core.keyframes

internal suspend fun keyframeBounceAnimationJob(animatable: Animatable<Float, AnimationVector1D>) {
    animatable.animateTo(1f, keyframes { buildKeyframes() })
}

// Overshoots to 1.05, settles back under 1 and ends at 1 after 770 ms.
private fun KeyframesSpec.KeyframesSpecConfig<Float>.buildKeyframes() {
    durationMillis = 770
    // Each easing governs the segment after its keyframe, so 0 to 630 ms moves piecewise linearly.
    0.2f at 0 using LinearEasing
    1.05f at 420 using LinearEasing
    0.97f at 630 using LinearEasing
    1f at 770
}
