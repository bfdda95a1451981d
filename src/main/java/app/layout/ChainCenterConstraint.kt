/*
 * Constraint lambda that puts a composable directly over items[index], matching that item's start
 * and end and setting its bottom on that item's top.
 */
package app.layout

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ChainCenterConstraint(
    private val items: List<ConstrainedLayoutReference>,
    private val index: Int
) : (ConstrainScope) -> Unit {
    fun constrainChainCenter(constraintLayoutScope: ConstrainScope) {
        constraintLayoutScope.run {
            // items[index] is looked up each time the lambda runs, so an index outside items
            // throws IndexOutOfBoundsException then, not at construction.
            start.linkTo(items[index].start)
            end.linkTo(items[index].end)
            bottom.linkTo(items[index].top)
        }
    }

    override fun invoke(p1: ConstrainScope) = constrainChainCenter(p1)
}
