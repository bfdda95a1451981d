package app.home

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2

/**
 * ChainTopBottomConstraint - Links the item's anchors to those of [ref].
 */
internal class ChainTopBottomConstraint(
    private val ref: i_2
) : (h_2) -> Unit {

    override fun invoke(item: h_2) {
        with(item) {
            // Anchors pair with ref as k to i, f to f, j to g.
            d0_2.a(k(), ref.i(), 0.0f, 0.0f, 6, null)
            d0_2.a(f(), ref.f(), 0.0f, 0.0f, 6, null)
            p0_2.a(j(), ref.g(), 0.0f, 0.0f, 6, null)
        }
    }
}
