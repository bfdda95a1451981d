/*
 * Two ConstraintLayout constraint blocks. The outer one pins an element to the parent's end and
 * stretches its height between the parent's top and bottom. The nested Centered one links all four
 * sides to the parent, so the element sits centered in both directions at its own size.
 */
package app.home

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object CenterConstraints : Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        p1.end.linkTo(p1.parent.end)
        p1.top.linkTo(p1.parent.top)
        p1.bottom.linkTo(p1.parent.bottom)
        // Without this line the element would keep its own height. fillToConstraints makes it span
        // the whole space between its top and bottom links.
        p1.height = Dimension.fillToConstraints
    }

    internal object Centered : Function1<ConstrainScope, Unit> {
        override fun invoke(constrainScope: ConstrainScope) {
            constrainScope.start.linkTo(constrainScope.parent.start)
            constrainScope.end.linkTo(constrainScope.parent.end)
            constrainScope.top.linkTo(constrainScope.parent.top)
            constrainScope.bottom.linkTo(constrainScope.parent.bottom)
        }
    }
}
