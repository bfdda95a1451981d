package app.home

import androidx.constraintlayout.compose.ConstrainScope

/** Links all four anchors to the parent with default margins. */
internal object FillParentConstraints : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) = constrainFillParent(constrainAs)

    /**
     * Every link targets the parent and passes no margin, so none of the four sets an explicit
     * margin; no outside anchor is used.
     */
    fun constrainFillParent(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
    }
}
