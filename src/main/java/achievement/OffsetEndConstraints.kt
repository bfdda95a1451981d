/*
 * Singleton constraint block that links k(), j() and h() of the scope to anchors of i(). It then
 * gives r the dimensions.a() result and gives p a fixed Dp(180f) through dimensions.d.
 */
package achievement

import c4.Dp
import g4.ConstrainScope
import g4.Dimension
import g4.d0_2
import g4.p0_2

internal object OffsetEndConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // mask 6 leaves both margins at their defaults
            d0_2.a(k(), i().i(), 0.0f, 0.0f, 6, null)
            p0_2.a(j(), i().h(), 0.0f, 0.0f, 6, null)
            p0_2.a(h(), i().g(), 0.0f, 0.0f, 6, null)
            val dimensions = Dimension.a
            r(dimensions.a())
            p(dimensions.d(Dp(180f)))
        }
    }
}
