/*
 * Animates a float animatable to a target chosen by the caller, and suspends until the value
 * arrives or the calling coroutine is cancelled.
 */
package app.guidepage

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween

internal suspend fun animateToFloat(animatable: Animatable<Float, AnimationVector1D>, target: Float) {
    // Uses the same 600 ms LinearOutSlowIn tween as animateToZero, so a move out and a move back
    // take the same time.
    animatable.animateTo(target, tween(durationMillis = 600, easing = LinearOutSlowInEasing))
}
