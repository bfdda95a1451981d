package heartrate.ui

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Pins the item to the parent's top start corner.
 */
private object EndAnchorBlock : Function1<ConstrainScope, Unit> {

    override fun invoke(constrainAs: ConstrainScope) {
        // With no end link, the item stays against the start edge.
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.start.linkTo(constrainAs.parent.start)
    }

}
