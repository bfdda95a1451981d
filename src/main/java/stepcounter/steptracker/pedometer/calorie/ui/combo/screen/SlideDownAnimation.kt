/*
 * Suspends until the animatable reaches 20 over 200 ms with the package easing; the target is
 * absolute, so a starting value above 20 makes it decrease.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

private suspend fun slideDownAnimation(animatable: Animatable<Float, AnimationVector1D>) {
    animatable.animateTo(
        targetValue = 20f,
        animationSpec =
            tween(
                durationMillis = 200,
                easing = easing,
            ),
    )
}
