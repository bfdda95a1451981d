/*
 * Suspends the calling coroutine while the given float Animatable tweens from its current value to
 * 1.0f over 250 milliseconds.
 */
package app.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun animateToFullCoroutine(animatable: Animatable<Float, AnimationVector1D>): Unit {
    animatable.animateTo(
        targetValue = 1.0f,
        animationSpec = tween(durationMillis = 250)
    )
}
