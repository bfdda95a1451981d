/*
 * Constraint lambda for one entry in a horizontal row of references, where each entry fills the
 * parent's height. The first entry links to the parent's start and every later one to the previous
 * entry's end. The last entry also links to the parent's end. The nested Above class places
 * another item over one entry of the same list. List order decides placement, so items must be in
 * display order and index must lie within the list.
 */
package app.layout

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ChainItemConstraint(
    private val index: Int,
    private val items: List<ConstrainedLayoutReference>
) : (ConstrainScope) -> Unit {
    fun constrainChainItem(constraintLayoutScope: ConstrainScope) {
        // Index 0 anchors to the parent, while index 3, for example, links to items[2].end,
        // building the chain from start to end.
        if (index == 0) {
            constraintLayoutScope.start.linkTo(constraintLayoutScope.parent.start)
        } else {
            constraintLayoutScope.start.linkTo(items[index - 1].end)
        }
        // Only the last entry gets an end link. In a one-item list, index 0 gets both parent
        // links.
        if (index == items.size - 1) {
            constraintLayoutScope.end.linkTo(constraintLayoutScope.parent.end)
        }
        // Bias acts only where both horizontal sides are linked, which is the last entry; a value
        // of 1 pushes it toward its end anchor.
        constraintLayoutScope.horizontalBias = 1f
        constraintLayoutScope.top.linkTo(constraintLayoutScope.parent.top)
        constraintLayoutScope.bottom.linkTo(constraintLayoutScope.parent.bottom)
        constraintLayoutScope.height = Dimension.fillToConstraints
    }

    override fun invoke(p1: ConstrainScope) = constrainChainItem(p1)

    /**
     * An item placed over the item at idx: the same start and end, its bottom on that item's top.
     * An idx outside refs fails when invoked, not when constructed.
     */
    internal class Above(
        private val refs: List<ConstrainedLayoutReference>,
        private val idx: Int
    ) : (ConstrainScope) -> Unit {
        fun constrainChainItem(constrainAs: ConstrainScope) {
            constrainAs.start.linkTo(refs[idx].start)
            constrainAs.end.linkTo(refs[idx].end)
            constrainAs.bottom.linkTo(refs[idx].top)
        }

        override fun invoke(constrainAs: ConstrainScope) {
            constrainChainItem(constrainAs)
        }
    }
}
