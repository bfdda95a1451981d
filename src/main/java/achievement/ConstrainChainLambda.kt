/*
 * Constraint block that chains an element 8 dp under the reference and gives it the reference's
 * width.
 */
package achievement

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainChainLambda(
    private val ref: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            // When the reference is gone, goneMargin 0 dp is used instead of 8 dp, so the element
            // moves up without a gap.
            top.linkTo(ref.bottom, margin = Dp(8f), goneMargin = Dp(0f))
            start.linkTo(ref.start)
            end.linkTo(ref.end)
            width = Dimension.fillToConstraints
        }
    }
}
