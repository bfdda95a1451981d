/*
 * Animates the value to the caller's target with the caller's spec, suspending until done; a
 * running animation is cancelled.
 */
package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationSpec

internal suspend fun targetValueAnimationA(
    animatable: Animatable<Float, AnimationVector1D>,
    target: Float,
    animationSpec: AnimationSpec<Float>
) {
    animatable.animateTo(target, animationSpec)
}
