/*
 * A stateless singleton that, on invoke, feeds all three a(...) calls on the receiver with anchors
 * from the receiver's own i().
 */
package app.home

import g4.h_2

internal object ConstrainToParent : (h_2) -> Unit {
    fun applyConstraints(constrainAs: h_2) {
        constrainAs.k().a(constrainAs.i().i())
        constrainAs.j().a(constrainAs.i().h())
        constrainAs.h().a(constrainAs.i().g())
    }

    override fun invoke(constrainAs: h_2): Unit {
        applyConstraints(constrainAs)
        return Unit
    }
}
