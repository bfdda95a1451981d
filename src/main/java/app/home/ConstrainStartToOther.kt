/*
 * Invoking it runs applyConstraints, which passes reference.f() to the receiver's k().a and passes
 * the receiver's own i() anchors to j() and h().
 */
package app.home

import g4.h_2
import g4.i_2

internal class ConstrainStartToOther(private val reference: i_2) : (h_2) -> Unit {
    fun applyConstraints(constrainAs: h_2) {
        constrainAs.k().a(reference.f())
        constrainAs.j().a(constrainAs.i().h())
        constrainAs.h().a(constrainAs.i().g())
    }

    override fun invoke(constrainAs: h_2): Unit {
        applyConstraints(constrainAs)
        return Unit
    }
}
