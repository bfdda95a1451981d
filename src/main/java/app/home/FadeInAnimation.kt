package app.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun FadeInAnimation(animatable: Animatable<Float, AnimationVector1D>) {
    // Suspends the caller until the value is fully opaque (1.0) after 250 ms, or until cancelled.
    animatable.animateTo(1.0f, tween(250))
}
