/*
 * Constrains a child horizontally to the parent and vertically between two references: its top
 * meets the first one's bottom and its bottom meets the second one's top.
 */
package app.home

import g4.ConstrainScope
import g4.ConstrainedLayoutReference
import kotlin.jvm.functions.Function1

class SpacedBetweenConstraints(
    private val above: ConstrainedLayoutReference,
    private val below: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override operator fun invoke(constraintScope: ConstrainScope) {
        constraintScope.start.linkTo(constraintScope.parent.start)
        constraintScope.end.linkTo(constraintScope.parent.end)
        constraintScope.top.linkTo(this.above.bottom)
        constraintScope.bottom.linkTo(this.below.top)
    }
}
