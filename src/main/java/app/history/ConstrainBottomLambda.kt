/*
 * Constraint block that starts a child at the other reference's end edge and centers it vertically
 * between the parent's top and bottom.
 */
package app.history

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstrainBottomLambda(
    private val other: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) = p1.constrain()

    private fun ConstrainScope.constrain() {
        start.linkTo(other.end)
        top.linkTo(parent.top)
        bottom.linkTo(parent.bottom)
    }
}
