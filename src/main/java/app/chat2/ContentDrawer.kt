/*
 * Constraint block that pins an element to the parent's start edge and centres it vertically; one
 * shared object serves every caller.
 */
package app.chat2

import androidx.constraintlayout.compose.ConstrainScope

object ContentDrawer : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) = draw(constrainScope)

    private fun draw(constrainScope: ConstrainScope) {
        constrainScope.apply {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        }
    }
}
