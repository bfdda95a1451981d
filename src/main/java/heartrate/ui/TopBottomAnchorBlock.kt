package heartrate.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Places the item 5dp into the top of [ref] and aligns its start and end with [ref].
 */
private class TopBottomAnchorBlock(
    private val ref: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {

    override fun invoke(constrainAs: ConstrainScope) {
        // The negative margin lets the item's bottom sit 5dp below [ref]'s top, overlapping [ref].
        constrainAs.bottom.linkTo(ref.top, (-5).dp)
        constrainAs.start.linkTo(ref.start)
        constrainAs.end.linkTo(ref.end)
    }

}
