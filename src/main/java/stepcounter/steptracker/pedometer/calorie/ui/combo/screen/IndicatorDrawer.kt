/*
 * Places an element between the referenced indicator's end and the anchor's start, centred
 * vertically in the parent. Its start margin comes from the animated state, so the element's
 * position changes as the animation runs.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class IndicatorDrawer(
    private val indicator: ConstrainedLayoutReference,
    private val state: Animatable<Float, AnimationVector1D>,
    private val anchor: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override operator fun invoke(scope: ConstrainScope) {
        draw(scope)
    }

    fun draw(scope: ConstrainScope) {
        // At state 0 the margin is 136dp, at 0.5 it is 86dp and at 1 it is 36dp; any value above
        // 1.36 makes the margin negative.
        with(scope) {
            // The start margin shrinks by 100dp as the animated value goes from 0 to 1
            start.linkTo(
                indicator.end,
                margin = (136 + -state.value * 100).dp
            )
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            end.linkTo(anchor.start)
            height = Dimension.wrapContent
        }
    }

}
