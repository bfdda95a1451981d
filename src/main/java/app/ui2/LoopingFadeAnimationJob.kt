package app.ui2

import n0.a_2
import n0.f0_2
import n0.k_2

internal suspend fun loopingFadeAnimationJob(animatable: a_2<Float, *>) {
    // Delay argument is left at its default (mask 2).
    animatable.animateTo(1f, k_2.k(350, 0, f0_2.d(), 2, null))
}
