/*
 * Calls the animatable's f with 0f and a spec built from 800, 0 and f0_2.d().
 */
package app.home

import n0.a_2
import n0.f0_2
import n0.k_2

internal suspend fun pulseDownAnimation(animatable: a_2<Float, *>) {
    animatable.f(0f, k_2.k(800, 0, f0_2.d()))
}
