/*
 * Fades an alpha Animatable to fully transparent over one second with the shared forecast easing;
 * invoke suspends until the animation ends.
 */
package app.weather

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

class FadeOutAnimator(
    private val alpha: Animatable<Float, AnimationVector1D>,
) {
    suspend operator fun invoke() {
        alpha.animateTo(
            targetValue = 0f,
            animationSpec = tween(durationMillis = 1_000, easing = ForecastDesign.animationEasing),
        )
    }
}
