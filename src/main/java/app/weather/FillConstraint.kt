/*
 * Makes a composable exactly overlay the referenced one: all four edges link to ref's matching
 * edges and both dimensions use fillToConstraints, so its size follows ref's size.
 */
package app.weather

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class FillConstraint(private val ref: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(ref.start)
        constrainAs.end.linkTo(ref.end)
        constrainAs.top.linkTo(ref.top)
        constrainAs.bottom.linkTo(ref.bottom)
        constrainAs.width = Dimension.fillToConstraints
        constrainAs.height = Dimension.fillToConstraints
    }
}
