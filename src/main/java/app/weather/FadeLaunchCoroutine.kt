/*
 * Fades alpha to 1 over one second and suspends until that finishes, then starts two concurrent
 * child jobs in the receiver scope: one runs fadeOutAnimatorNested on alphaOut, the other fades
 * alphaIn to 1 over one second.
 */
package app.weather

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.fadeLaunchCoroutine(
        alpha: Animatable<Float, AnimationVector1D>,
        alphaOut: Animatable<Float, AnimationVector1D>,
        alphaIn: Animatable<Float, AnimationVector1D>
) {
    alpha.animateTo(1f, tween(durationMillis = 1000, easing = fadeEasing))
    launch { fadeOutAnimatorNested(alphaOut) }
    launch { alphaIn.animateTo(1f, tween(durationMillis = 1000, easing = fadeEasing)) }
}
