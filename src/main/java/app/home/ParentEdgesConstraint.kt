package app.home

import g4.d0_2
import g4.h_2
import g4.p0_2

/**
 * ParentEdgesConstraint - Links two of the element's anchors to the parent's.
 */
internal class ParentEdgesConstraint : (h_2) -> Unit {

    companion object {
        val instance: ParentEdgesConstraint = ParentEdgesConstraint()
    }

    /**
     * Sets no size, unlike ParentBoundsConstraint, which links a third anchor and calls r.
     */
    override fun invoke(item: h_2) {
        with(item) {
            d0_2.a(k(), i().i(), 0.0f, 0.0f, 6, null)
            p0_2.a(j(), i().h(), 0.0f, 0.0f, 6, null)
        }
    }
}
