package app.home

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class EndAlignedConstraints(private val anchor: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    fun constrain(scope: ConstrainScope) {
        // Same four calls as EndAlignedConstraintsAlt; only the first uses the passed anchor. Top
        // follows the anchor's bottom and bottom reaches the parent's bottom, placing it under
        // that reference.
        scope.top.linkTo(anchor.bottom)
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
        scope.bottom.linkTo(scope.parent.bottom)
    }

    override fun invoke(scope: ConstrainScope) {
        constrain(scope)
    }
}
