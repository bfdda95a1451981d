/*
 * Constraint block for a 3 dp wide vertical bar that is centered under the first reference and
 * reaches the second reference's bottom.
 */
package achievement

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainSpacedPairLambda(private val first: ConstrainedLayoutReference, private val second: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            top.linkTo(first.bottom, margin = Dp(4f))
            // Start and end both link to first, so the 3 dp width is centered on it.
            start.linkTo(first.start)
            end.linkTo(first.end)
            bottom.linkTo(second.bottom)
            width = Dimension.value(Dp(3f))
            // The height fills from 4 dp below first's bottom to second's bottom.
            height = Dimension.fillToConstraints
        }
    }

}
