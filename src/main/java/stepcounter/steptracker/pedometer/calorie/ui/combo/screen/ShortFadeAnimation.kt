/*
 * Drives the shared Animatable to 0 over 300 ms, the shortest of the three fades, suspending until
 * done or cancelled.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal class ShortFadeAnimation(private val stage: Animatable<Float, AnimationVector1D>) {

    @Suppress("unused")
    suspend fun animate() {
        stage.animateTo(0f, tween(300))
    }
}
