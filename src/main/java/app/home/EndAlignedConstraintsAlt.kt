/*
 * Used as a function of a scope, it makes four pairing calls. Only the first reads the
 * constructor's anchor: scope.k() is paired with anchor.f(). The other three pair scope.j(),
 * scope.h() and scope.f() with scope.i()'s h(), g() and f().
 */
package app.home

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2

class EndAlignedConstraintsAlt(private val anchor: i_2) :
    (h_2) -> Unit {
    fun constrain(scope: h_2) {
        // This is the only call that depends on the anchor, so two instances built with different
        // anchors differ in this pairing alone.
        d0_2.a(
            scope.k(),
            anchor.f(),
            0.0f,
            0.0f,
            6,
            null
        )
        p0_2.a(
            scope.j(),
            scope.i().h(),
            0.0f,
            0.0f,
            6,
            null
        )
        p0_2.a(
            scope.h(),
            scope.i().g(),
            0.0f,
            0.0f,
            6,
            null
        )
        d0_2.a(
            scope.f(),
            scope.i().f(),
            0.0f,
            0.0f,
            6,
            null
        )
    }

    override fun invoke(scope: h_2) {
        constrain(scope)
    }
}
