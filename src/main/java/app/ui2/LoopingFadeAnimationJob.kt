package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

internal suspend fun loopingFadeAnimationJob(animatable: Animatable<Float, AnimationVector1D>) {
    // Delay argument is left at its default (mask 2).
    animatable.animateTo(1f, tween(350, easing = LinearEasing))
}
