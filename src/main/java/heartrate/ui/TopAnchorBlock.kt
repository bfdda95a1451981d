package heartrate.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Places the item above [ref] and spans it between the parent's start and end.
 */
private class TopAnchorBlock(
    private val ref: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {

    override fun invoke(constrainAs: ConstrainScope) {
        // Only the bottom is tied vertically, so the item grows upward from [ref]'s top.
        constrainAs.bottom.linkTo(ref.top)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }

}
