/*
 * Constraint block that ties the scope's k() anchor to ref.f() and its j() and h() anchors to
 * i().h() and i().g(), leaving f() unlinked.
 */
package achievement

import c4.Dp
import g4.ConstrainScope
import g4.ConstrainedLayoutReference
import g4.Dimension
import g4.d0_2
import g4.p0_2

internal class ColumnConstraints(
    private val ref: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // mask 6 leaves both margins at their defaults
            d0_2.a(k(), ref.f(), 0.0f, 0.0f, 6, null)
            p0_2.a(j(), i().h(), 0.0f, 0.0f, 6, null)
            p0_2.a(h(), i().g(), 0.0f, 0.0f, 6, null)
            val dimensions = Dimension.a
            r(dimensions.a())
            // p gets a fixed Dp(0.1f) through dimensions.d while r gets dimensions.a(), so the two
            // dimension calls differ.
            p(dimensions.d(Dp(0.1f)))
        }
    }
}
