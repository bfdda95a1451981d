/*
 * Supplies ConstraintLayout constraints that place an element between the end of one reference and
 * the start of another, centred vertically in the parent.
 */
package app.chat2

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class BorderDrawer(private val first: ConstrainedLayoutReference, private val second: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) = draw(constrainScope)

    private fun draw(constrainScope: ConstrainScope) {
        constrainScope.apply {
            start.linkTo(first.end)
            end.linkTo(second.start)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            // fillToConstraints makes the width span exactly the gap between the two links instead
            // of keeping the element's own width.
            width = Dimension.fillToConstraints
        }
    }
}
