/*
 * Links j() to ref.g() with a c4.i_2(16f) argument and makes the k() and f() links to p1.i(). h()
 * is left unset.
 */
package app.home

import g4.h_2
import g4.i_2

internal class SubtitleConstraints(
    private val ref: i_2
) : Function1<h_2, Unit> {
    override fun invoke(p1: h_2) {
        p1.j().a(ref.g(), c4.i_2(16f))
        p1.k().a(p1.i().i())
        p1.f().a(p1.i().f())
    }
}
