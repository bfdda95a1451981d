/*
 * Constraint block for a 30 dp tall element that spans the parent's width in the gap between the
 * reference's bottom and the parent's bottom.
 */
package achievement

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainCenterBiasLambda(
    private val ref: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            top.linkTo(ref.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            bottom.linkTo(parent.bottom)
            width = Dimension.fillToConstraints
            // Top and bottom are both linked and the height is fixed, so the default bias centers
            // the 30 dp element in that gap.
            height = Dimension.value(Dp(30f))
        }
    }
}
