/*
 * Suspends the caller while the animatable runs from whatever value it holds to 1 over 330 ms,
 * using the package easing.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

private suspend fun fadeInDelayedAnimation(animatable: Animatable<Float, AnimationVector1D>) {
    animatable.animateTo(
        targetValue = 1f,
        animationSpec =
            tween(
                durationMillis = 330,
                easing = easing,
            ),
    )
}
