package app.home

import g4.d0_2
import g4.h_2
import g4.p0_2
import g4.z_2

/**
 * ParentBoundsConstraint - Links the element's anchors to the parent's and sets its
 * size from [z_2].
 */
internal class ParentBoundsConstraint : (h_2) -> Unit {

    /**
     * The class keeps no state, so this one shared instance serves every caller.
     */
    companion object {
        val instance: ParentBoundsConstraint = ParentBoundsConstraint()
    }

    override fun invoke(item: h_2) {
        with(item) {
            d0_2.a(k(), i().i(), 0.0f, 0.0f, 6, null)
            p0_2.a(j(), i().h(), 0.0f, 0.0f, 6, null)
            p0_2.a(h(), i().g(), 0.0f, 0.0f, 6, null)
            // Only r is set here, unlike StartChainConstraint, which also calls p.
            r(z_2.a.a())
        }
    }
}
