/*
 * Computes 1f when isActive(state) is true and 0f otherwise, then passes that value with
 * k_2.k(200, 0, colorScheme) to animatable.f.
 */
package app.ads2

import app.home.colorScheme
import l1.x1_2
import n0.a_2
import n0.k_2

suspend fun FadeAnimation(animatable: a_2<Float, *>, state: x1_2<Boolean>) {
    val targetValue = if (isActive(state)) 1f else 0f
    animatable.f(targetValue, k_2.k(200, 0, colorScheme))
}
