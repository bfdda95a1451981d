/*
 * Suspends in animatable.f with target 0f and k_2.j(500, 3000, f0_2.d()), mirroring
 * ToOneTweenCoroutine except for the target.
 */
package app.iap.discountdialog

import n0.a_2
import n0.f0_2
import n0.k_2

internal suspend fun FromZeroTweenCoroutine(animatable: a_2<Float, *>) {
    animatable.f(
        0f,
        k_2.j(
            500,
            3000,
            f0_2.d()
        )
    )
}
