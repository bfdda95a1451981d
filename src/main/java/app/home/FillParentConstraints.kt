package app.home

import g4.d0_2
import g4.h_2
import g4.p0_2

/** Links all four anchors to the parent with default margins. */
internal object FillParentConstraints : Function1<h_2, Unit> {
    override fun invoke(constrainAs: h_2) = constrainFillParent(constrainAs)

    /**
     * Every link targets the parent and passes 0f, so none of the four sets an explicit margin.
     */
    fun constrainFillParent(constrainAs: h_2) {
        p0_2.a(constrainAs.j(), constrainAs.i().h(), 0f, 0f, 6, null)
        p0_2.a(constrainAs.h(), constrainAs.i().g(), 0f, 0f, 6, null)
        d0_2.a(constrainAs.k(), constrainAs.i().i(), 0f, 0f, 6, null)
        d0_2.a(constrainAs.f(), constrainAs.i().f(), 0f, 0f, 6, null)
    }
}
