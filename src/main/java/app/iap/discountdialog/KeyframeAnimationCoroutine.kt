/*
 * Suspends in animatable.f toward 1f through keys 0, 1.06, 0.96 and 1 at 0, 230, 670 and 1130,
 * matching e(1130).
 */
package app.iap.discountdialog

import n0.a_2
import n0.f0_2
import n0.k_2

internal suspend fun KeyframeAnimationCoroutine(animatable: a_2<Float, *>) {
    animatable.f(
        1f,
        k_2.f {
            e(1130)
            0f.g(0).f(f0_2.d())
            1.06f.g(230).f(f0_2.d())
            0.96f.g(670).f(f0_2.d())
            1f.g(1130).f(f0_2.d())
        }
    )
}
