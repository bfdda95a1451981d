/*
 * Ties two anchors of the given h_2 scope to endRef and startRef through d0_2.a, then passes
 * z_2.a.a() to p.
 */
package app.guidepage

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.z_2

internal class ConstrainBetween(
    private val endRef: i_2,
    private val startRef: i_2
) : (h_2) -> Unit {
    override fun invoke(scope: h_2) {
        scope.apply {
            d0_2.a(k(), endRef.f(), 0f, 0f, 6, null)
            d0_2.a(f(), startRef.i(), 0f, 0f, 6, null)
            p(z_2.a.a())
        }
    }
}
