/*
 * Same as TrailingConstraints, except that the h() link goes to the supplied ref's h() rather than
 * p1.i().g(). z_2.a.a() is still passed to r() last.
 */
package app.home

import g4.h_2
import g4.i_2
import g4.z_2

internal class StartSideConstraints(
    private val ref: i_2
) : Function1<h_2, Unit> {
    override fun invoke(p1: h_2) {
        p1.j().a(p1.i().h())
        p1.k().a(p1.i().i())
        p1.f().a(p1.i().f())
        p1.h().a(ref.h())
        p1.r(z_2.a.a())
    }
}
