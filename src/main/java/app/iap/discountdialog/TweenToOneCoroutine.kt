/*
 * Suspends in animatable.f toward 1f, passing durationMillis and delayMillis to k_2.j in that
 * order with easing f0_2.d().
 */
package app.iap.discountdialog

import n0.a_2
import n0.f0_2
import n0.k_2

internal suspend fun TweenToOneCoroutine(
    animatable: a_2<Float, *>,
    durationMillis: Int,
    delayMillis: Int
) {
    animatable.f(
        1f,
        k_2.j(
            durationMillis,
            delayMillis,
            f0_2.d()
        )
    )
}
