/*
 * Builds a constraint block that stretches an item across the parent's width and vertically
 * through the gap from one reference's bottom to another's top.
 */
package heartrate.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Fills the space between [refA] and [refB] across the parent's full width.
 */
private class ChainSpanBlock(
    private val refA: ConstrainedLayoutReference,
    private val refB: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(refA.bottom)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.bottom.linkTo(refB.top)
        // With fillToConstraints, width and height follow the space the four links above leave
        // rather than the content's own size.
        constrainAs.width = Dimension.fillToConstraints
        constrainAs.height = Dimension.fillToConstraints
    }

}
