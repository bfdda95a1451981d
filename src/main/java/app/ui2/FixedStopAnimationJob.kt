/*
 * Animates the given value to the fixed target 67.5 with the caller's spec, suspending until the
 * animation ends.
 */
package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationSpec

internal suspend fun fixedStopAnimationJob(
    animatable: Animatable<Float, AnimationVector1D>,
    spec: AnimationSpec<Float>
) {
    animatable.animateTo(67.5f, spec)
}
