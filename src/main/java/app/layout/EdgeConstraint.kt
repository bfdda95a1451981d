package app.layout

import g4.h_2

/**
 * A stateless object, so one shared instance serves every caller.
 */
internal object EdgeConstraint : (h_2) -> Unit {
    override fun invoke(p1: h_2) {
        this.constrainEdges(p1)
    }

    private fun constrainEdges(constraintScope: h_2) {
        constraintScope.j().a(constraintScope.i().h())
        constraintScope.h().a(constraintScope.i().g())
        constraintScope.k().a(constraintScope.i().i())
    }
}
