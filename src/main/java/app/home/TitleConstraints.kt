/*
 * Makes four links, j, h, k and f, each to an anchor from p1.i(), with no further settings.
 */
package app.home

import g4.h_2

internal object TitleConstraints : Function1<h_2, Unit> {
    override fun invoke(p1: h_2) {
        p1.j().a(p1.i().h())
        p1.h().a(p1.i().g())
        p1.k().a(p1.i().i())
        p1.f().a(p1.i().f())
    }
}
