package heartrate.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Places the item 9dp into the bottom of [ref] and pushes it to the parent's end.
 */
private class BottomFillBlock(
    private val ref: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {

    override fun invoke(constrainAs: ConstrainScope) {
        // The negative margin pulls the item's top 9dp up into [ref]'s bottom edge.
        constrainAs.top.linkTo(ref.bottom, (-9).dp)
        // Bias 1 places the item flush against the parent's end.
        constrainAs.linkTo(
            constrainAs.parent.start,
            constrainAs.parent.end,
            bias = 1f,
        )
    }

}
