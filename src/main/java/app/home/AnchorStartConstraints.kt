package app.home

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2

/** Links to the parent with a 20dp margin and to [anchor] with a 22dp margin. */
internal class AnchorStartConstraints(
    private val anchor: i_2
) : Function1<h_2, Unit> {
    /**
     * Only two links are set here: the first goes to the parent and the second to [anchor].
     */
    override fun invoke(constrainAs: h_2) = constrainStartToAnchor(constrainAs)

    fun constrainStartToAnchor(constrainAs: h_2) {
        p0_2.a(constrainAs.j(), constrainAs.i().h(), c4.i_2.g(20f), 0f, 4, null)
        d0_2.a(constrainAs.k(), anchor.i(), c4.i_2.g(22f), 0f, 4, null)
    }
}
