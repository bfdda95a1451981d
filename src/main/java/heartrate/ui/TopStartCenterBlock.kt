package heartrate.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Aligns the item's baseline with [ref] and places it 3dp after [ref]'s end.
 */
private class TopStartCenterBlock(
    private val ref: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {

    override fun invoke(constrainAs: ConstrainScope) {
        // Baseline alignment keeps the text of both items on one line even when font sizes differ.
        constrainAs.baseline.linkTo(ref.baseline)
        constrainAs.start.linkTo(ref.end, 3.dp)
    }

}
