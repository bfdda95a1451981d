/*
 * Constrains every edge of a child to the same edge of the parent, so the layout centers the child
 * in the parent both ways.
 */
package app.home

import g4.ConstrainScope
import kotlin.jvm.functions.Function1

object ParentFillConstraints : Function1<ConstrainScope, Unit> {
    override operator fun invoke(constraintScope: ConstrainScope) {
        constraintScope.start.linkTo(constraintScope.parent.start)
        constraintScope.end.linkTo(constraintScope.parent.end)
        constraintScope.top.linkTo(constraintScope.parent.top)
        constraintScope.bottom.linkTo(constraintScope.parent.bottom)
    }
}
