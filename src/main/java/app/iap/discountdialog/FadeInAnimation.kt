/*
 * Suspends while alphaAnim runs f toward 1f, using a 120 ms k_2.k spec with f0_2.d() easing.
 */
package app.iap.discountdialog

import n0.a_2
import n0.f0_2
import n0.k_2

suspend fun FadeInAnimation(alphaAnim: a_2<Float, *>) {
    alphaAnim.f(
        targetValue = 1f,
        animationSpec = k_2.k(
            durationMillis = 120,
            easing = f0_2.d()
        )
    )
}
