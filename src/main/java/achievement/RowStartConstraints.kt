/*
 * Same as RowEndConstraints except for one link: the scope's h() goes to alignedRef.g() in place
 * of j() to alignedRef.h(). The k() and f() links and the p(dimensions.b()) call match.
 */
package achievement

import g4.ConstrainScope
import g4.ConstrainedLayoutReference
import g4.Dimension
import g4.d0_2
import g4.p0_2

internal class RowStartConstraints(
    private val alignedRef: ConstrainedLayoutReference,
    private val anchorRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // mask 6 leaves both margins at their defaults
            p0_2.a(h(), alignedRef.g(), 0.0f, 0.0f, 6, null)
            d0_2.a(k(), anchorRef.f(), 0.0f, 0.0f, 6, null)
            d0_2.a(f(), i().f(), 0.0f, 0.0f, 6, null)
            p(Dimension.a.b())
        }
    }
}
