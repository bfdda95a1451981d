/*
 * Constraint lambda that places a composable above ref. It shares ref's horizontal span and fills
 * the height from the parent's top down to 5 dp above ref's top.
 */
package app.layout

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class StartEdgeConstraint(
    private val ref: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    fun constrainStartEdge(constraintLayoutScope: ConstrainScope) {
        constraintLayoutScope.run {
            linkTo(
                start = ref.start,
                end = ref.end
            )
            // Bias 1 pulls the item toward ref's top, but with height fillToConstraints the item
            // already takes the whole span.
            linkTo(
                top = parent.top,
                bottom = ref.top,
                bottomMargin = 5.dp,
                bias = 1f
            )
            // Inside apply, fillToConstraints resolves on Dimension, while width and height still
            // resolve to the ConstrainScope's properties.
            Dimension.apply {
                width = fillToConstraints
                height = fillToConstraints
            }
        }
    }

    override fun invoke(p1: ConstrainScope) = constrainStartEdge(p1)
}
