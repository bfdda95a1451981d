/*
 * Suspends while animating the given scale value to 1 over 390 ms with getEasing(), resuming
 * afterwards.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import n0.Animatable
import n0.tween

internal suspend fun FirstPulseAnimator(pulseScale1: Animatable<Float, *>) {
    pulseScale1.animateTo(
        targetValue    = 1f,
        animationSpec  = tween(
            durationMillis = 390,
            easing         = getEasing()
        )
    )
}
