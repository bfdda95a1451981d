/*
 * Constraint block that stacks an element 8 dp below the reference and spans the reference's
 * width.
 */
package achievement

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainChainHeadLambda(private val ref: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            // The 0 dp goneMargin replaces the 8 dp margin when the reference has gone visibility,
            // so no gap is left.
            top.linkTo(ref.bottom, margin = Dp(8f), goneMargin = Dp(0f))
            start.linkTo(ref.start)
            end.linkTo(ref.end)
            width = Dimension.fillToConstraints
        }
    }

}
