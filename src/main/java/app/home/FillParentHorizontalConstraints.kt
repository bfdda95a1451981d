package app.home

import c4.i_2
import g4.d0_2
import g4.h_2
import g4.p0_2

/** Links to the parent with a 22dp margin on one anchor and default margins on the other two. */
internal object FillParentHorizontalConstraints : Function1<h_2, Unit> {
    override fun invoke(constrainAs: h_2) = constrainFillParentHorizontal(constrainAs)

    /**
     * Only the first link carries an explicit margin of 22. The other two pass 0f and take the
     * default.
     */
    fun constrainFillParentHorizontal(constrainAs: h_2) {
        d0_2.a(constrainAs.k(), constrainAs.i().i(), i_2.g(22f), 0f, 4, null)
        p0_2.a(constrainAs.j(), constrainAs.i().h(), 0f, 0f, 6, null)
        p0_2.a(constrainAs.h(), constrainAs.i().g(), 0f, 0f, 6, null)
    }
}
