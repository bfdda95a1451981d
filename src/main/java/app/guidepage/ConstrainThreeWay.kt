/*
 * Constraint block that fills the box between the end of leftRef and the start of rightRef.
 * Vertically, it runs from 10 dp below the top of centerRef down to the bottom of centerRef, and
 * both dimensions stretch to those bounds.
 */
package app.guidepage

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ConstrainThreeWay(
    private val leftRef: ConstrainedLayoutReference,
    private val rightRef: ConstrainedLayoutReference,
    private val centerRef: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(leftRef.end)
        scope.end.linkTo(rightRef.start)
        // Example: if centerRef is 100 dp tall, the item ends up 90 dp tall and shares centerRef's
        // bottom edge.
        scope.top.linkTo(centerRef.top, 10.dp)
        scope.bottom.linkTo(centerRef.bottom)
        scope.width = Dimension.fillToConstraints
        scope.height = Dimension.fillToConstraints
    }
}
