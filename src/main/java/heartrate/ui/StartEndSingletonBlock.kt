package heartrate.ui

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Pins the item to the parent's top start corner.
 */
private object StartEndSingletonBlock : Function1<ConstrainScope, Unit> {

    override fun invoke(constrainAs: ConstrainScope) {
        // Same constraints as EndAnchorBlock; with no end link it stays against the start.
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.start.linkTo(constrainAs.parent.start)
    }

}
