/*
 * Animates the given float value to 0 over 300 ms with a tween, suspending until it finishes.
 */
package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

suspend fun ShortFadeAnimator(animatable: Animatable<Float, AnimationVector1D>) {
    animatable.animateTo(0f, tween(300))
}
