/*
 * Constraint block using two references: k() links to aboveRef.f() and f() to belowRef.i(). j()
 * and h() link to i().h() and i().g(), and dimensions.a() goes to both r and p.
 */
package achievement

import g4.ConstrainScope
import g4.ConstrainedLayoutReference
import g4.Dimension
import g4.d0_2
import g4.p0_2

internal class SpacedConstraints(
    private val aboveRef: ConstrainedLayoutReference,
    private val belowRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // mask 6 leaves both margins at their defaults
            d0_2.a(k(), aboveRef.f(), 0.0f, 0.0f, 6, null)
            p0_2.a(j(), i().h(), 0.0f, 0.0f, 6, null)
            p0_2.a(h(), i().g(), 0.0f, 0.0f, 6, null)
            // This belowRef.i() link is the only difference from TopAlignedConstraints, which
            // links f() to i().f() instead.
            d0_2.a(f(), belowRef.i(), 0.0f, 0.0f, 6, null)
            val dimensions = Dimension.a
            r(dimensions.a())
            p(dimensions.a())
        }
    }
}
