/*
 * Constraint lambda that centres a composable horizontally in the parent and places it in the
 * vertical space between ref's bottom and the parent's bottom, centred there at its own height.
 */
package app.layout

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class TopBottomEndConstraint(
    private val ref: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    fun constrainTopBottomEnd(constraintLayoutScope: ConstrainScope) {
        constraintLayoutScope.run {
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            top.linkTo(ref.bottom)
            bottom.linkTo(parent.bottom)
        }
    }

    override fun invoke(p1: ConstrainScope) = constrainTopBottomEnd(p1)
}
