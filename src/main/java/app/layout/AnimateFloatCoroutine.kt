/*
 * Suspending helper that animates an Animatable between 0 and 1 over 400 ms, taking its target
 * from a Boolean state.
 */
package app.layout

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import app.home.defaultEasing

suspend fun animateFloatCoroutine(animatable: Animatable<Float, AnimationVector1D>, flag: androidx.compose.runtime.MutableState<Boolean>) {
    // The flag is read once per call, so a later change takes effect only when the function runs
    // again.
    val target: Float = if (flag.value) 1f else 0f

    animatable.animateTo(
        targetValue = target,
        animationSpec = tween(durationMillis = 400, easing = defaultEasing)
    )
}
