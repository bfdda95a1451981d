/*
 * Constraint block for a 30 dp tall element that fills the parent's width between the reference's
 * bottom and the parent's bottom.
 */
package achievement

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainCenteredLambda(private val ref: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            top.linkTo(ref.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            bottom.linkTo(parent.bottom)
            width = Dimension.fillToConstraints
            // The fixed height and the two vertical links make the default bias center the element
            // in that gap.
            height = Dimension.value(Dp(30f))
        }
    }

}
