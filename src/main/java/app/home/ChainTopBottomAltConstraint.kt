package app.home

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2

/**
 * ChainTopBottomAltConstraint - Same as ChainTopBottomConstraint but the last anchor
 * links to `other`.
 */
internal class ChainTopBottomAltConstraint(
    private val ref: i_2,
    private val other: i_2
) : (h_2) -> Unit {

    override fun invoke(item: h_2) {
        with(item) {
            d0_2.a(k(), ref.i(), 0.0f, 0.0f, 6, null)
            d0_2.a(f(), ref.f(), 0.0f, 0.0f, 6, null)
            // Only this link uses other; passing ref for both gives ChainTopBottomConstraint's
            // result.
            p0_2.a(j(), other.g(), 0.0f, 0.0f, 6, null)
        }
    }
}
