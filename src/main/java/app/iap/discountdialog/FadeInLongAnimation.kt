/*
 * Has the same call shape as FadeInAnimation, but durationMillis is 170, so anim reaches 1f more
 * slowly.
 */
package app.iap.discountdialog

import n0.a_2
import n0.f0_2
import n0.k_2

suspend fun FadeInLongAnimation(anim: a_2<Float, *>) {
    anim.f(
        targetValue = 1f,
        animationSpec = k_2.k(
            durationMillis = 170,
            easing = f0_2.d()
        )
    )
}
