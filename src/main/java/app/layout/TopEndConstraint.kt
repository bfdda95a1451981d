/*
 * Constraint lambda that puts a composable against the parent's end with its bottom on
 * items[index].top. An index outside items throws when the lambda is invoked.
 */
package app.layout

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class TopEndConstraint(
    private val items: List<ConstrainedLayoutReference>,
    private val index: Int
) : (ConstrainScope) -> Unit {
    fun constrainTopEnd(constraintLayoutScope: ConstrainScope) {
        constraintLayoutScope.run {
            end.linkTo(parent.end)
            bottom.linkTo(items[index].top)
        }
    }

    override fun invoke(p1: ConstrainScope) = constrainTopEnd(p1)
}
