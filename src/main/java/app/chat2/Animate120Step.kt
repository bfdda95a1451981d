/*
 * Suspends while the animatable runs linearly, without delay, to 120.
 */
package app.chat2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing

suspend fun animate120Step(animatable: Animatable<Float, AnimationVector1D>, duration: Int) {
    // 60f * 2 is 120; animateTo first cancels any animation already running on this animatable.
    animatable.animateTo(60f * 2, tween(duration, 0, LinearEasing))
}
