package app.home

import c4.i_2
import g4.d0_2
import g4.h_2
import g4.p0_2

/** Links to the parent with a 20dp and a 22dp margin. */
internal object TopBottomConstraints : Function1<h_2, Unit> {
    override fun invoke(constrainAs: h_2) = constrainTopBottom(constrainAs)

    /**
     * Both links go to the parent, each with its own margin: 20, then 22.
     */
    fun constrainTopBottom(constrainAs: h_2) {
        p0_2.a(constrainAs.h(), constrainAs.i().g(), i_2.g(20f), 0f, 4, null)
        d0_2.a(constrainAs.k(), constrainAs.i().i(), i_2.g(22f), 0f, 4, null)
    }
}
