/*
 * Animates a float Animatable up to 1 over a duration the caller supplies, using the shared
 * forecast easing.
 */
package app.weather

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

class FloatAnimationRunner(
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val durationMillis: Long,
) {
    suspend operator fun invoke() {
        // toInt keeps only the low 32 bits, so a duration outside the Int range wraps.
        animatable.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = durationMillis.toInt(), easing = ForecastDesign.animationEasing),
        )
    }
}
