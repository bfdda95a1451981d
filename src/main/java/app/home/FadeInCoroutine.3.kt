package app.home

import n0.Animatable
import n0.tween

/**
 * Suspends until the value reaches 1 over 250 ms from where it is.
 */
suspend fun fadeIn(state: Animatable<Float, *>) {
    state.animateTo(
        targetValue = 1f,
        animationSpec = tween(durationMillis = 250)
    )
}
