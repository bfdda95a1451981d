package heartrate.ui

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Pins the item to the parent's top and spans it between the parent's start and end.
 */
private object CenterAnchorsBlock : Function1<ConstrainScope, Unit> {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        // Linking both sides to the parent centers the item horizontally at its measured width.
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }

}
