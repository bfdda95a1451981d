/*
 * Runs a fixed sequence on constrainAs: two calls target members of constrainAs.i(), two target
 * anchor.i() and anchor.f(), and constrainAs.p with z_2.a.a() runs last, each call passing 0f and
 * 6.
 */
package app.home

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2
import g4.z_2

/** Links to the parent and to [anchor] with default margins. */
internal class FillAnchorConstraints(
    private val anchor: i_2
) : Function1<h_2, Unit> {
    override fun invoke(constrainAs: h_2) = constrainFillAnchor(constrainAs)

    fun constrainFillAnchor(constrainAs: h_2) {
        p0_2.a(constrainAs.j(), constrainAs.i().h(), 0f, 0f, 6, null)
        p0_2.a(constrainAs.h(), constrainAs.i().g(), 0f, 0f, 6, null)
        d0_2.a(constrainAs.k(), anchor.i(), 0f, 0f, 6, null)
        d0_2.a(constrainAs.f(), anchor.f(), 0f, 0f, 6, null)
        constrainAs.p(z_2.a.a())
    }
}
