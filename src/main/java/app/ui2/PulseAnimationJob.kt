package app.ui2

import n0.a_2
import n0.f0_2
import n0.k_2

internal suspend fun pulseAnimationJob(animatable: a_2<Float, *>) {
    animatable.animateTo(1f, k_2.j(420, 7180, f0_2.d()))
}
