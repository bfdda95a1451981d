package app.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal class FadeInCoroutine(private val state: Animatable<Float, AnimationVector1D>) {
    suspend fun fadeIn() {
        // Suspends until the value reaches 1f over 250 ms; cancelling stops it early.
        state.animateTo(1f, tween(durationMillis = 250))
    }
}
