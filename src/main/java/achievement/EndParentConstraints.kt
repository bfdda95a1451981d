/*
 * Singleton constraint block with no reference of its own: every link goes to i(), and only r
 * receives a dimension, because p is not called.
 */
package achievement

import g4.ConstrainScope
import g4.Dimension
import g4.d0_2
import g4.p0_2

internal object EndParentConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // mask 6 leaves both margins at their defaults
            d0_2.a(k(), i().i(), 0.0f, 0.0f, 6, null)
            p0_2.a(j(), i().h(), 0.0f, 0.0f, 6, null)
            p0_2.a(h(), i().g(), 0.0f, 0.0f, 6, null)
            r(Dimension.a.a())
        }
    }
}
