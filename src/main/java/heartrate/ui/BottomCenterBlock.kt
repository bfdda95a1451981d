package heartrate.ui

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Pins the item to the parent's bottom and spans it between the parent's start and end.
 */
private object BottomCenterBlock : Function1<ConstrainScope, Unit> {

    override fun invoke(constrainAs: ConstrainScope) {
        // Linking only the bottom keeps the item on the parent's bottom edge whatever its height.
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }

}
