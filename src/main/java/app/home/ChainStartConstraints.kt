/*
 * Places a composable in the vertical gap between the bottom of above and the top of below, while
 * linking its start and end to the parent so it is centered horizontally.
 */
package app.home

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ChainStartConstraints(
    private val above: ConstrainedLayoutReference,
    private val below: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.start.linkTo(constrainScope.parent.start)
        constrainScope.end.linkTo(constrainScope.parent.end)
        constrainScope.top.linkTo(above.bottom)
        constrainScope.bottom.linkTo(below.top)
    }
}
