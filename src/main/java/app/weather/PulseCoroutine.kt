/*
 * Suspends until the animatable reaches 1.09, just above 1, tweened over durationMillis narrowed
 * to Int with no delay and default easing.
 */
package app.weather

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import app.anim.AnimationSpecs

private suspend fun PulseCoroutine(animatable: Animatable<Float, AnimationVector1D>, durationMillis: Long) {
    animatable.animateTo(
        1.09f,
        tween(durationMillis.toInt(), 0, AnimationSpecs.getDefaultTheme())
    )
}
