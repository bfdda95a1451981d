package app.ui2

import n0.a_2
import n0.f0_2
import n0.k_2
import n0.r0_2

internal suspend fun keyframeBounceAnimationJob(animatable: a_2<Float, *>) {
    animatable.animateTo(1f, k_2.f { config: r0_2.b_2 -> config.buildKeyframes() })
}

// Overshoots to 1.05, settles back under 1 and ends at 1 after 770 ms.
private fun r0_2.b_2.buildKeyframes() {
    e(770)
    h(g(0.2f, 0), f0_2.d())
    h(g(1.05f, 420), f0_2.d())
    h(g(0.97f, 630), f0_2.d())
    g(1f, 770)
}
