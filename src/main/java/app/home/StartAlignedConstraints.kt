/*
 * Places a child between the parent's top and the referenced element's top. This means the child
 * sits above that element, while start and end follow the parent.
 */
package app.home

import g4.ConstrainScope
import g4.ConstrainedLayoutReference
import kotlin.jvm.functions.Function1

class StartAlignedConstraints(private val above: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    override operator fun invoke(constraintScope: ConstrainScope) {
        constraintScope.top.linkTo(constraintScope.parent.top)
        constraintScope.start.linkTo(constraintScope.parent.start)
        constraintScope.end.linkTo(constraintScope.parent.end)
        constraintScope.bottom.linkTo(this.above.top)
    }
}
