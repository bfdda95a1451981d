/*
 * Suspends the caller while the value tweens to 1 over durationMillis; cancelling the coroutine
 * stops the animation early.
 */
package app.weather

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import app.anim.AnimationSpecs

private suspend fun ScaleLoopCoroutine(animatable: Animatable<Float, AnimationVector1D>, durationMillis: Long) {
    animatable.animateTo(
        1f,
        tween(durationMillis.toInt(), 0, AnimationSpecs.getDefaultTheme())
    )
}
