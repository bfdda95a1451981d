package app.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

class FadeInCoroutine(private val animatable: Animatable<Float, AnimationVector1D>) {
    suspend fun run() {
        // Animates to 1f over 250 ms; suspends until the value gets there, cancelling stops it early.
        animatable.animateTo(1f, tween(durationMillis = 250))
    }

    suspend fun fadeIn() = run()
}

/**
 * Suspends until the value reaches 1 over 250 ms from where it is.
 */
suspend fun fadeIn(state: Animatable<Float, AnimationVector1D>) {
    FadeInCoroutine(state).run()
}
