/*
 * Ties two scope anchors to the i() of endRef and startRef with c4.i_2.g(5f) each, links h() to
 * i().g() with zero, then passes z_2.a.d(c4.i_2.g(1000f)) to p.
 */
package app.guidepage

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2
import g4.z_2

internal class ConstrainWithMargin(
    private val endRef: i_2,
    private val startRef: i_2
) : (h_2) -> Unit {
    override fun invoke(scope: h_2) {
        scope.apply {
            d0_2.a(k(), endRef.i(), c4.i_2.g(5f), 0f, 4, null)
            d0_2.a(f(), startRef.i(), c4.i_2.g(5f), 0f, 4, null)
            p0_2.a(h(), i().g(), c4.i_2.g(0f), 0f, 4, null)
            p(z_2.a.d(c4.i_2.g(1000f)))
        }
    }
}
