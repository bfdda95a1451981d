/*
 * Draw callback capturing an anchor reference, a bottom reference and an animatable offset; each
 * invocation runs a fixed call sequence on the given scope.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.unit.dp
import g4.p0_2
import g4.d0_2
import g4.i_2
import g4.z_2
import g4.h_2

private class AnimatedTrackLambda(
    private val anchorRef: i_2,
    private val offset: Animatable<Float, AnimationVector1D>,
    private val bottomRef: i_2,
) : (h_2) -> Unit {
    override fun invoke(scope: h_2) {
        scope.apply { drawAnimatedTrack(scope, anchorRef, offset, bottomRef) }
    }
}

private fun drawAnimatedTrack(
    scope: h_2,
    anchorRef: i_2,
    offset: Animatable<Float, AnimationVector1D>,
    bottomRef: i_2,
) {
    with(scope) {
        // The length is read on every call and falls as the offset rises: offset 0 gives 100.dp,
        // and offset 1 gives 100 - 148 = -48.dp.
        d0_2.a(k(), anchorRef.f(), (100 + (-offset.value) * 148).dp)
        p0_2.a(j(), i().h())
        p0_2.a(h(), i().g())
        d0_2.a(f(), bottomRef.i())
        p(z_2.a.a())
    }
}
