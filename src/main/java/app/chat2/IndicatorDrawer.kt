/*
 * Constraint block that places an element just after the end of a target reference and centres it
 * vertically in the parent; it sets no width, so the element keeps its own width.
 */
package app.chat2

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class IndicatorDrawer(private val target: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) = draw(constrainScope)

    private fun draw(constrainScope: ConstrainScope) {
        constrainScope.apply {
            start.linkTo(target.end)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        }
    }
}
