package app.ui2

import n0.a_2
import n0.q1_2

internal suspend fun fixedStopAnimationJob(
    animatable: a_2<Float, *>,
    spec: q1_2<Float>
) {
    animatable.animateTo(67.5f, spec)
}
