package app.home

import g4.ConstrainScope
import g4.ConstrainedLayoutReference
import kotlin.jvm.functions.Function1

class EndAlignedConstraints(
    private val above: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override operator fun invoke(constraintScope: ConstrainScope) {
        // Top follows above's bottom and bottom reaches the parent's bottom, placing it under that
        // reference.
        constraintScope.top.linkTo(this.above.bottom)
        constraintScope.start.linkTo(constraintScope.parent.start)
        constraintScope.end.linkTo(constraintScope.parent.end)
        constraintScope.bottom.linkTo(constraintScope.parent.bottom)
    }
}
