/*
 * Constraint block that pins a child to the parent's end edge and centers it vertically in the
 * parent.
 */
package app.history

import androidx.constraintlayout.compose.ConstrainScope

object ConstrainCenterEndLambda : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) = p1.constrain()

    private fun ConstrainScope.constrain() {
        end.linkTo(parent.end)
        top.linkTo(parent.top)
        bottom.linkTo(parent.bottom)
    }
}
