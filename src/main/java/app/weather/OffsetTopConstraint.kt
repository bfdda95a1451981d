/*
 * Centers a composable horizontally and places its top 6dp below ref's bottom plus an animated
 * extra gap. The offset Animatable holds pixels, converted to dp with density each time the
 * constraints are evaluated; for example, 30px at density 2 adds 15dp, giving a 21dp margin.
 */
package app.weather

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class OffsetTopConstraint(
        private val ref: ConstrainedLayoutReference,
        private val density: Density,
        private val offset: Animatable<Float, AnimationVector1D>
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(
                ref.bottom,
                6.dp +
                        run { with(density) { offset.value.toDp() } }
        )
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
