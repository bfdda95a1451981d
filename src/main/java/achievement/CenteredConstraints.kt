/*
 * Constraint block passed as a function object that takes a ConstrainScope. It links the scope's
 * k() and f() anchors through d0_2.a and its j() and h() anchors through p0_2.a, then gives
 * dimensions.a() to both r and p.
 */
package achievement

import g4.ConstrainScope
import g4.ConstrainedLayoutReference
import g4.Dimension
import g4.d0_2
import g4.p0_2

internal class CenteredConstraints(
    private val ref: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // mask 6 leaves both margins at their defaults
            d0_2.a(k(), i().i(), 0.0f, 0.0f, 6, null)
            // Only f() is tied to ref, and the other three links go to i(), so ref affects just
            // this one link.
            d0_2.a(f(), ref.f(), 0.0f, 0.0f, 6, null)
            p0_2.a(j(), i().h(), 0.0f, 0.0f, 6, null)
            p0_2.a(h(), i().g(), 0.0f, 0.0f, 6, null)
            val dimensions = Dimension.a
            r(dimensions.a())
            p(dimensions.a())
        }
    }
}
