/*
 * Same call as pulseDownAnimation, with 1.3f passed instead of 0f.
 */
package app.home

import n0.a_2
import n0.f0_2
import n0.k_2

internal suspend fun pulseUpAnimation(animatable: a_2<Float, *>) {
    animatable.f(1.3f, k_2.k(800, 0, f0_2.d()))
}
