/*
 * Constraint block that places an element directly below the reference, matching the reference's
 * horizontal span.
 */
package achievement

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainCenterStartLambda(
    private val ref: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            top.linkTo(ref.bottom)
            start.linkTo(ref.start)
            end.linkTo(ref.end)
            // Only the width is set, so the height stays wrap-content, and with no bottom link the
            // element grows downward.
            width = Dimension.fillToConstraints
        }
    }
}
