/*
 * Suspends while the animatable runs linearly to 1 over a fixed 300 ms.
 */
package app.chat2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing

suspend fun animate1Step300(animatable: Animatable<Float, AnimationVector1D>) {
    // This is the same as animate1Step with its duration fixed at 300.
    animatable.animateTo(1f, tween(300, 0, LinearEasing))
}
