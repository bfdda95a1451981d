package app.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

private class FadeInAnimation(private val animatable: Animatable<Float, AnimationVector1D>) {
    suspend operator fun invoke() {
        // Suspends until fully opaque after 250 ms, or until cancelled.
        animatable.animateTo(1f, tween(250))
    }
}
