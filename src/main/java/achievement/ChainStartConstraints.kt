/*
 * Links three anchors of a ConstrainScope, k(), f() and j(), to ref.i(), ref.f() and ref.h(), and
 * sets no dimensions, since neither r nor p is called.
 */
package achievement

import g4.ConstrainScope
import g4.ConstrainedLayoutReference
import g4.d0_2
import g4.p0_2

internal class ChainStartConstraints(private val ref: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // mask 6 leaves both margins at their defaults
            d0_2.a(k(), ref.i(), 0.0f, 0.0f, 6, null)
            d0_2.a(f(), ref.f(), 0.0f, 0.0f, 6, null)
            p0_2.a(j(), ref.h(), 0.0f, 0.0f, 6, null)
        }
    }
}
