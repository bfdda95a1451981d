package app.home

import g4.d_2
import g4.h_2
import g4.i_2
import g4.p0_2

/**
 * CenterVerticalAltConstraint - Links the item's anchors to those of [ref], the second
 * with a margin of 5.
 */
internal class CenterVerticalAltConstraint(
    private val ref: i_2
) : (h_2) -> Unit {

    fun constrain(item: h_2) {
        with(item) {
            d_2.a(e(), ref.e(), 0.0f, 0.0f, 6, null)
            p0_2.a(j(), ref.g(), c4.i_2.g(5), 0.0f, 4, null)
        }
    }

    /**
     * Delegates to constrain, whose links match CenterVerticalConstraint, margin of 5 included.
     */
    override fun invoke(p1: h_2) {
        constrain(p1)
    }
}
