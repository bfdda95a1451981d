/*
 * Pairs scope members j, h and f with the h, g and i members of one fixed reference, through
 * p0_2.a and d0_2.a.
 */
package app.ads2

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2

internal class LabelPaddingDrawer(
    private val reference: i_2,
) : (h_2) -> Unit {
    override fun invoke(scope: h_2) {
        p0_2.a(scope.j(), reference.h(), 0.0f, 0.0f, 6, null)
        p0_2.a(scope.h(), reference.g(), 0.0f, 0.0f, 6, null)
        d0_2.a(scope.f(), reference.i(), 0.0f, 0.0f, 6, null)
    }
}
