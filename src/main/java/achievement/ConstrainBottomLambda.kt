/*
 * Constraint block that makes an element span the parent's full width and run from the parent's
 * top down to the reference's bottom edge.
 */
package achievement

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainBottomLambda(private val ref: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            top.linkTo(parent.top)
            bottom.linkTo(ref.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            // Both dimensions fill to constraints, so the size follows the linked edges and not
            // the content.
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
        }
    }

}
