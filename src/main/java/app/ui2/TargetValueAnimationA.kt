package app.ui2

import n0.a_2
import n0.q1_2

internal suspend fun targetValueAnimationA(
    animatable: a_2<Float, *>,
    target: Float,
    animationSpec: q1_2<Float>
) {
    animatable.animateTo(target, animationSpec)
}
