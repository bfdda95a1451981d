/*
 * Same call TweenToOneCoroutine makes with durationMillis 500 and delayMillis 3000: target 1f,
 * easing f0_2.d().
 */
package app.iap.discountdialog

import n0.a_2
import n0.f0_2
import n0.k_2

internal suspend fun ToOneTweenCoroutine(animatable: a_2<Float, *>) {
    animatable.f(
        1f,
        k_2.j(
            500,
            3000,
            f0_2.d()
        )
    )
}
