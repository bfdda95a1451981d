/*
 * Constraint block that pins a child to the parent's start and centers it vertically on the other
 * reference's top and bottom.
 */
package app.history

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstrainStartLambda(
    private val other: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) = p1.constrain()

    private fun ConstrainScope.constrain() {
        start.linkTo(parent.start)
        top.linkTo(other.top)
        bottom.linkTo(other.bottom)
    }
}
