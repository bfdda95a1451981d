/*
 * Constraint block that sets an element 8 dp below the reference, stretching from the reference's
 * start to 20 dp before the parent's end.
 */
package achievement

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainStartLambda(
    private val ref: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            top.linkTo(ref.bottom, margin = Dp(8f))
            start.linkTo(ref.start)
            end.linkTo(parent.end, margin = Dp(20f))
            // For example, a reference starting at 16 dp in a 360 dp parent gives a width of 360 −
            // 20 − 16 = 324 dp.
            width = Dimension.fillToConstraints
        }
    }
}
