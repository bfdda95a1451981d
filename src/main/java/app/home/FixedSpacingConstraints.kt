/*
 * Follows the same sequence as FillAnchorConstraints, except the two parent calls pass
 * c4.i_2.g(gap) with 4 instead of 0f with 6, and the last call is r, not p.
 */
package app.home

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2
import g4.z_2

/** Links to the parent with 40dp margins and to [anchor] with default margins. */
internal class FixedSpacingConstraints(
    private val anchor: i_2
) : Function1<h_2, Unit> {
    override fun invoke(constrainAs: h_2) = constrainFixedSpacing(constrainAs)

    fun constrainFixedSpacing(constrainAs: h_2) {
        // One value feeds both parent calls, so their margins always stay equal.
        val gap = 40f
        p0_2.a(constrainAs.j(), constrainAs.i().h(), c4.i_2.g(gap), 0f, 4, null)
        p0_2.a(constrainAs.h(), constrainAs.i().g(), c4.i_2.g(gap), 0f, 4, null)
        d0_2.a(constrainAs.k(), anchor.i(), 0f, 0f, 6, null)
        d0_2.a(constrainAs.f(), anchor.f(), 0f, 0f, 6, null)
        constrainAs.r(z_2.a.a())
    }
}
