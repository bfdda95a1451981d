/*
 * Makes the same four links as TitleConstraints but sets h() last, then passes z_2.a.a() to r().
 */
package app.home

import g4.h_2
import g4.z_2

internal object TrailingConstraints : Function1<h_2, Unit> {
    override fun invoke(p1: h_2) {
        p1.j().a(p1.i().h())
        p1.k().a(p1.i().i())
        p1.f().a(p1.i().f())
        p1.h().a(p1.i().g())
        p1.r(z_2.a.a())
    }
}
