/*
 * Constraint lambda that stacks a composable on top of items[index]: its start and end follow that
 * item's, and its bottom meets that item's top.
 */
package app.layout

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ChainLinkConstraint(
    private val items: List<ConstrainedLayoutReference>,
    private val index: Int
) : (ConstrainScope) -> Unit {
    fun constrainChainLinks(constraintLayoutScope: ConstrainScope) {
        constraintLayoutScope.run {
            // items[index] is resolved each time the lambda runs, so a bad index fails then, not
            // when the object is built.
            start.linkTo(items[index].start)
            end.linkTo(items[index].end)
            bottom.linkTo(items[index].top)
        }
    }

    override fun invoke(p1: ConstrainScope) = constrainChainLinks(p1)
}
