/*
 * Links each of a composable's four edges to the matching edge of its parent, so it is constrained
 * on both axes.
 */
package app.home

import androidx.constraintlayout.compose.ConstrainScope

/**
 * A stateless singleton, so the same instance can be passed to every constrain call.
 */
private object ConstraintToParent : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(
            anchor = constrainAs.parent.start,
        )
        constrainAs.end.linkTo(
            anchor = constrainAs.parent.end,
        )
        constrainAs.top.linkTo(
            anchor = constrainAs.parent.top,
        )
        constrainAs.bottom.linkTo(
            anchor = constrainAs.parent.bottom,
        )
    }
}
