/*
 * Returns a float animatable to 0 with the same 600 ms ease-out tween that animateToFloat uses,
 * and suspends until it finishes.
 */
package app.guidepage

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween

internal suspend fun animateToZero(animatable: Animatable<Float, AnimationVector1D>) {
    animatable.animateTo(0f, tween(durationMillis = 600, easing = LinearOutSlowInEasing))
}
