/*
 * Constraint block that places a child just before the other reference and centers it on that
 * reference's vertical span. The -5.dp margin makes it overlap the other by 5.dp.
 */
package app.history

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.compose.ui.unit.dp

class ConstrainEndLambda(
    private val other: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) = p1.constrain()

    private fun ConstrainScope.constrain() {
        end.linkTo(other.start, margin = (-5).dp)
        top.linkTo(other.top)
        bottom.linkTo(other.bottom)
    }
}
