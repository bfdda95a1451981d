/*
 * Constraint block that lays an item out horizontally from 70 dp past the end of leftRef up to the
 * start of rightRef, and stretches its height to whatever vertical constraints apply.
 */
package app.guidepage

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainChainedWithOffset(
    private val leftRef: ConstrainedLayoutReference,
    private val rightRef: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        // The start and end links set on the next lines replace the parent anchors set here.
        scope.centerHorizontallyTo(scope.parent)
        scope.start.linkTo(leftRef.end, 70.dp)
        scope.end.linkTo(rightRef.start)
        scope.height = Dimension.fillToConstraints
    }
}
