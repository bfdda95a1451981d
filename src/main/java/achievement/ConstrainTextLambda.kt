/*
 * Constraint block that places an element 16 dp past the reference's end edge.
 */
package achievement

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ConstrainTextLambda(private val ref: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        // Linking both top and bottom to the reference centers the element vertically on it,
        // without setting its size.
        scope.top.linkTo(ref.top)
        scope.start.linkTo(ref.end, margin = Dp(16f))
        scope.bottom.linkTo(ref.bottom)
    }

}
