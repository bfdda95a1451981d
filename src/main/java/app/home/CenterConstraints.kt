package app.home

import g4.h_2
import g4.z_2

internal object CenterConstraints : Function1<h_2, Unit> {
    /**
     * Line for line identical to BottomConstraints.
     */
    override fun invoke(p1: h_2) {
        p1.h().a(p1.i().g())
        p1.k().a(p1.i().i())
        p1.f().a(p1.i().f())
        p1.p(z_2.a.a())
    }
}
