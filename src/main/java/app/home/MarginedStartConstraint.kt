package app.home

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2
import g4.z_2

/**
 * MarginedStartConstraint - Links the item to [helperRef] with a margin of -2 and to
 * the parent on the other sides.
 */
internal class MarginedStartConstraint(
    private val helperRef: i_2
) : (h_2) -> Unit {

    override fun invoke(scope: h_2) {
        // This is the only nonzero margin, converted by c4.i_2.g, and it passes 4 rather than 6.
        d0_2.a(scope.k(), helperRef.f(), c4.i_2.g(-2), 0.0f, 4, null)
        p0_2.a(scope.j(), scope.i().h(), 0.0f, 0.0f, 6, null)
        p0_2.a(scope.h(), scope.i().g(), 0.0f, 0.0f, 6, null)
        scope.r(z_2.a.a())
    }
}
