/*
 * Constraint block that starts a child 9.dp inside the other reference's end, overlapping it. Bias
 * 1.0 between the parent's top and bottom places the child at the bottom.
 */
package app.history

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.compose.ui.unit.dp

class ConstrainTopLambda(
    private val other: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) = p1.constrain()

    private fun ConstrainScope.constrain() {
        start.linkTo(other.end, margin = (-9).dp)
        linkTo(parent.top, parent.bottom, bias = 1.0f)
    }
}
