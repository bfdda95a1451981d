/*
 * Fades a float animatable to zero over the given number of milliseconds with linear easing; run
 * suspends until the fade ends or is cancelled.
 */
package app.chat2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing

class AnimateAlphaJob(private val animatable: Animatable<Float, AnimationVector1D>, private val duration: Int) {
    suspend fun run() {
        animatable.animateTo(
            targetValue = 0f,
            animationSpec = tween(
                durationMillis = duration,
                easing = LinearEasing
            )
        )
    }
}
