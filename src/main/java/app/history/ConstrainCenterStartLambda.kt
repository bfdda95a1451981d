/*
 * Constraint block that places a child so its end meets the other reference's start, vertically
 * centered in the parent.
 */
package app.history

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstrainCenterStartLambda(
    private val other: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) = p1.constrain()

    private fun ConstrainScope.constrain() {
        end.linkTo(other.start)
        top.linkTo(parent.top)
        bottom.linkTo(parent.bottom)
    }
}
