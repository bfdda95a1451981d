/*
 * Fades the given Animatable to 1 over 300ms with LinearOutSlowInEasing, suspending until it
 * finishes; ChartScreen uses it for alpha.
 */
package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween

internal suspend fun FadeInOnce(animated: Animatable<Float, AnimationVector1D>) {
    animated.animateTo(1f, animationSpec = tween(300, easing = LinearOutSlowInEasing))
}
