package heartrate.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Aligns the item's baseline with [ref] and places it 3dp after [ref]'s end.
 */
private class StartEndAnchorBlock(
    private val ref: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.baseline.linkTo(ref.baseline)
        // Only a horizontal link is needed here, since the baseline link above already fixes the
        // vertical position.
        constrainAs.start.linkTo(ref.end, 3.dp)
    }

}
