/*
 * Ties three anchors of the h_2 scope to matching anchors of its own i() with zero values.
 */
package app.guidepage

import g4.d0_2
import g4.h_2
import g4.p0_2

internal object FillParentConstraints : (h_2) -> Unit {
    override fun invoke(scope: h_2) {
        scope.apply {
            d0_2.a(f(), i().f(), 0f, 0f, 6, null)
            p0_2.a(j(), i().h(), 0f, 0f, 6, null)
            p0_2.a(h(), i().g(), 0f, 0f, 6, null)
        }
    }
}
