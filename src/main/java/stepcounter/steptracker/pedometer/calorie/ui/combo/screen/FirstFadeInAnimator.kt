/*
 * Suspends while animating the given progress value to 1 over 390 ms using getEasing(), returning
 * when it finishes.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import n0.Animatable
import n0.tween

internal suspend fun FirstFadeInAnimator(stepLerpProgress11: Animatable<Float, *>) {
    stepLerpProgress11.animateTo(
        targetValue    = 1f,
        animationSpec  = tween(
            durationMillis = 390,
            easing         = getEasing()
        )
    )
}
