/*
 * Stateless constraint that centres a composable horizontally in the parent and pins its top to
 * the parent's top, leaving its height to its content.
 */
package app.layout

import androidx.constraintlayout.compose.ConstrainScope

object EdgeAlignConstraint : (ConstrainScope) -> Unit {
    fun constrainEdges(constraintLayoutScope: ConstrainScope) {
        constraintLayoutScope.run {
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            top.linkTo(parent.top)
        }
    }

    override fun invoke(p1: ConstrainScope) = constrainEdges(p1)
}
