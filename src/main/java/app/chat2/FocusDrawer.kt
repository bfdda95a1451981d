/*
 * Constraint block that pins an element to the parent's end edge and centres it vertically; one
 * shared object serves every caller.
 */
package app.chat2

import androidx.constraintlayout.compose.ConstrainScope

object FocusDrawer : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) = draw(constrainScope)

    private fun draw(constrainScope: ConstrainScope) {
        constrainScope.apply {
            end.linkTo(parent.end)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        }
    }
}
