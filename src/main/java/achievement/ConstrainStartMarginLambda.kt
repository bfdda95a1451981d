/*
 * Constraint block that puts an element 8 dp under the reference, from its start to 20 dp short of
 * the parent's end.
 */
package achievement

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainStartMarginLambda(private val ref: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            top.linkTo(ref.bottom, margin = Dp(8f))
            start.linkTo(ref.start)
            end.linkTo(parent.end, margin = Dp(20f))
            // The width is the span between those anchors, for example 324 dp when the reference
            // starts at 16 dp in a 360 dp parent.
            width = Dimension.fillToConstraints
        }
    }

}
