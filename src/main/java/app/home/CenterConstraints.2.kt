package app.home

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Links all four edges to the parent, so the element is centred both horizontally and vertically.
 */
internal object CenterConstraints : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.start.linkTo(constrainScope.parent.start)
        constrainScope.end.linkTo(constrainScope.parent.end)
        constrainScope.top.linkTo(constrainScope.parent.top)
        constrainScope.bottom.linkTo(constrainScope.parent.bottom)
    }
}
