/*
 * Constraint lambda that places a composable at the parent's start with its bottom on the top of
 * items[index], which is looked up each time the lambda runs.
 */
package app.layout

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class TopStartConstraint(
    private val items: List<ConstrainedLayoutReference>,
    private val index: Int
) : (ConstrainScope) -> Unit {
    fun constrainTopStart(constraintLayoutScope: ConstrainScope) {
        constraintLayoutScope.run {
            start.linkTo(parent.start)
            bottom.linkTo(items[index].top)
        }
    }

    override fun invoke(p1: ConstrainScope) = constrainTopStart(p1)
}
