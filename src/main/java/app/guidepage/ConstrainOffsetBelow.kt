/*
 * Constraint block that centers the item horizontally on the parent, then ties its end to the
 * anchor's end.
 */
package app.guidepage

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ConstrainOffsetBelow(
    private val anchor: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.centerHorizontallyTo(scope.parent)
        // Because the margin is negative, the item's end sits 3 dp past the anchor's end instead
        // of inside it.
        scope.end.linkTo(anchor.end, (-3).dp)
    }
}
