/*
 * Constraint block that stretches a child across the gap from first's end to second's start and
 * over the parent's full height. With fillToConstraints, both its width and height follow these
 * links rather than its content.
 */
package app.history

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ConstrainCenterLambda(
    private val first: ConstrainedLayoutReference,
    private val second: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) = p1.constrain()

    private fun ConstrainScope.constrain() {
        start.linkTo(first.end)
        top.linkTo(parent.top)
        bottom.linkTo(parent.bottom)
        end.linkTo(second.start)
        width = Dimension.Companion.fillToConstraints
        height = Dimension.Companion.fillToConstraints
    }
}
