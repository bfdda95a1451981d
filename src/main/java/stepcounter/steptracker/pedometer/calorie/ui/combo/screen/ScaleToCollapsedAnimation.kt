/*
 * Suspends while it animates the value to 0 over 500ms with the shared easing curve, the same
 * timing FadeOutAnimation uses.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun ScaleToCollapsedAnimation(state: Animatable<Float, AnimationVector1D>) {
    state.animateTo(
        targetValue = 0f,
        animationSpec = tween(durationMillis = 500, easing = easing)
    )
}
