/*
 * Waits 3.5 seconds, reports the hide through the callback, then animates the shared float value
 * to zero over 200 ms.
 */
package app.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay
import n0.f0_2

private class HideAfterDelay(
    private val onHide: Function0<Unit>,
    private val animatable: Animatable<Float, AnimationVector1D>,
) {
    suspend operator fun invoke() {
        delay(3500)
        // The callback runs before the fade starts, and cancelling during the delay skips both.
        onHide.invoke()
        animatable.animateTo(
            targetValue = 0f,
            animationSpec = tween(
                durationMillis = 200,
                easing = f0_2.d(),
            ),
        )
    }
}
