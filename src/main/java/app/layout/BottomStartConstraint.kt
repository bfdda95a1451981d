/*
 * Constraint lambda that places a composable after ref, stretched between ref's end and the
 * parent's end, and resting 10 dp above the parent's bottom.
 */
package app.layout

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class BottomStartConstraint(
    private val ref: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    fun constrainBottomStart(constraintLayoutScope: ConstrainScope) {
        constraintLayoutScope.run {
            linkTo(
                start = ref.end,
                end = parent.end,
                startMargin = 5.dp,
                endMargin = 23.dp
            )
            bottom.linkTo(parent.bottom, 10.dp)
            // fillToConstraints makes the width the span from ref.end plus 5 dp to parent.end
            // minus 23 dp, instead of the content's own width.
            width = Dimension.fillToConstraints
        }
    }

    override fun invoke(p1: ConstrainScope) = constrainBottomStart(p1)
}
