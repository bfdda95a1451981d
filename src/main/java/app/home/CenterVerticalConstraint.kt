package app.home

import g4.d_2
import g4.h_2
import g4.i_2
import g4.p0_2

/**
 * CenterVerticalConstraint - Links the item's anchors to those of [ref], the second
 * with a margin of 5.
 */
internal class CenterVerticalConstraint(
    private val ref: i_2
) : (h_2) -> Unit {

    override fun invoke(item: h_2) {
        with(item) {
            d_2.a(e(), ref.e(), 0.0f, 0.0f, 6, null)
            // The margin of 5 is converted by c4.i_2.g, and this call passes 4, not 6.
            p0_2.a(j(), ref.g(), c4.i_2.g(5), 0.0f, 4, null)
        }
    }
}
