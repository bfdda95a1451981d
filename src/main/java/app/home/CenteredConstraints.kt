/*
 * Pairs scope.j(), scope.h(), scope.k() and scope.f() with the single anchor's h(), g(), i() and
 * f(), all with zero float arguments. It then passes z_2.a.a() to both scope.r and scope.p.
 */
package app.home

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2
import g4.z_2

class CenteredConstraints(private val anchor: i_2) : (h_2) -> Unit {
    fun constrain(scope: h_2) {
        p0_2.a(scope.j(), anchor.h(), 0.0f, 0.0f, 6, null)
        p0_2.a(scope.h(), anchor.g(), 0.0f, 0.0f, 6, null)
        d0_2.a(
            scope.k(),
            anchor.i(),
            0.0f,
            0.0f,
            6,
            null
        )
        d0_2.a(
            scope.f(),
            anchor.f(),
            0.0f,
            0.0f,
            6,
            null
        )
        // Runs only after the four pairing calls above, and r and p each get their own z_2.a.a()
        // call.
        scope.r(
            z_2.a.a()
        )
        scope.p(z_2.a.a())
    }

    override fun invoke(scope: h_2) {
        constrain(scope)
    }
}
