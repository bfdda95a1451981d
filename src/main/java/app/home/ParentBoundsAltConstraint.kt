/*
 * A stateless callable that links two anchors of an h_2 item to its parent's with zero margins;
 * invoke forwards to constrain.
 */
package app.home

import g4.d0_2
import g4.h_2
import g4.p0_2

/**
 * ParentBoundsAltConstraint - Links two of the element's anchors to the parent's.
 */
internal class ParentBoundsAltConstraint : (h_2) -> Unit {

    fun constrain(item: h_2) {
        with(item) {
            d0_2.a(k(), i().i(), 0.0f, 0.0f, 6, null)
            p0_2.a(j(), i().h(), 0.0f, 0.0f, 6, null)
        }
    }

    companion object {
        /**
         * The class has no fields, so this single instance can be reused for any item.
         */
        val instance: ParentBoundsAltConstraint = ParentBoundsAltConstraint()
    }

    override fun invoke(p1: h_2) {
        constrain(p1)
    }
}
