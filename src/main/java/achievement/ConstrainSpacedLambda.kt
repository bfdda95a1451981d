/*
 * Constraint block that fills the parent's width and the vertical band from 30 dp below the first
 * reference down to the second reference's top.
 */
package achievement

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainSpacedLambda(
    private val first: ConstrainedLayoutReference,
    private val second: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            top.linkTo(first.bottom, margin = Dp(30f))
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            bottom.linkTo(second.top)
            width = Dimension.fillToConstraints
            // The height is whatever the band leaves: for example, references 200 dp apart minus
            // the 30 dp margin gives 170 dp.
            height = Dimension.fillToConstraints
        }
    }
}
