package app.home

import c4.i_2
import g4.h_2

internal object IconConstraints : Function1<h_2, Unit> {
    override fun invoke(p1: h_2) {
        // Only j takes the extra 24 argument; k and f have none.
        p1.j().a(p1.i().h(), i_2(24f))
        p1.k().a(p1.i().i())
        p1.f().a(p1.i().f())
    }
}
