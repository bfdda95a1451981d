/*
 * Links the start, end and top of a ConstraintLayout child to its parent and leaves the bottom
 * unconstrained. The object holds no state, so one instance serves every use.
 */
package app.layout

import androidx.constraintlayout.compose.ConstrainScope

internal object EdgeConstraint : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        this.constrainEdges(p1)
    }

    private fun constrainEdges(constraintScope: ConstrainScope) {
        constraintScope.start.linkTo(constraintScope.parent.start)
        constraintScope.end.linkTo(constraintScope.parent.end)
        constraintScope.top.linkTo(constraintScope.parent.top)
    }
}
