/*
 * Animates the value linearly to 1 over 420 ms after a 7180 ms delay, so a call suspends 7600 ms.
 */
package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

internal suspend fun pulseAnimationJob(animatable: Animatable<Float, AnimationVector1D>) {
    animatable.animateTo(1f, tween(420, 7180, LinearEasing))
}
