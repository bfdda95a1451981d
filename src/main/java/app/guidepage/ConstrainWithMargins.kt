/*
 * Constraint block that anchors the item to the parent's bottom and places it horizontally between
 * leftRef's start and rightRef's start.
 */
package app.guidepage

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ConstrainWithMargins(
    private val leftRef: ConstrainedLayoutReference,
    private val rightRef: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        // This links to leftRef's start, not its end, so the item begins 5 dp inside leftRef and
        // can overlap it.
        scope.start.linkTo(leftRef.start, 5.dp)
        scope.end.linkTo(rightRef.start, 5.dp)
        scope.bottom.linkTo(scope.parent.bottom)
    }
}
