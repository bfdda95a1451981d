package heartrate.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Pins the item to the parent's top and aligns its start and end with [ref].
 */
private class TopStartAnchorBlock(
    private val ref: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        // Linking both start and end to [ref] centers the item horizontally over [ref] when their
        // widths differ.
        constrainAs.start.linkTo(ref.start)
        constrainAs.end.linkTo(ref.end)
    }
}
