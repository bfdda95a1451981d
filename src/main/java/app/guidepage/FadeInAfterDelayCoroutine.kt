/*
 * Marks the element visible at once, waits 200 ms, then raises the animatable to 1 over 300 ms.
 */
package app.guidepage

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun fadeInAfterDelay(
    animatable: Animatable<Float, AnimationVector1D>,
    visible: MutableState<Boolean>
) {
    // Visibility is set before the delay, so the element is shown while the animatable still holds
    // its starting value.
    visible.value = true
    delay(200)
    animatable.animateTo(1f, tween(300))
}
