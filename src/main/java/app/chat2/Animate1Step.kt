/*
 * Suspends while the animatable runs linearly, without delay, to 1.
 */
package app.chat2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing

suspend fun animate1Step(animatable: Animatable<Float, AnimationVector1D>, duration: Int) {
    // The duration is in milliseconds, and animateTo cancels any animation already running on it.
    animatable.animateTo(1f, tween(duration, 0, LinearEasing))
}
