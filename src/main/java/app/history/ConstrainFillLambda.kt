/*
 * Constraint block that pins a child to the parent's start edge and centers it vertically in the
 * parent.
 */
package app.history

import androidx.constraintlayout.compose.ConstrainScope

object ConstrainFillLambda : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) = p1.constrain()

    private fun ConstrainScope.constrain() {
        start.linkTo(parent.start)
        top.linkTo(parent.top)
        bottom.linkTo(parent.bottom)
    }
}
