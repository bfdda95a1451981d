/*
 * Constraint block that links k() to ref.f() and j(), h() to i().h() and i().g(). Only r receives
 * a dimension, f() is left unlinked and p is not called.
 */
package achievement

import g4.ConstrainScope
import g4.ConstrainedLayoutReference
import g4.Dimension
import g4.d0_2
import g4.p0_2

internal class TrailingConstraints(
    private val ref: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // mask 6 leaves both margins at their defaults
            d0_2.a(k(), ref.f(), 0.0f, 0.0f, 6, null)
            p0_2.a(j(), i().h(), 0.0f, 0.0f, 6, null)
            p0_2.a(h(), i().g(), 0.0f, 0.0f, 6, null)
            r(Dimension.a.a())
        }
    }
}
