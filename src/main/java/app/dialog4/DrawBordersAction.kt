/*
 * A reusable callback that makes three static calls for each h_2 scope, pairing scope values with
 * values read from its i() result.
 */
package app.dialog4

import g4.d0_2
import g4.h_2
import g4.p0_2

object DrawBordersAction : (h_2) -> Unit {

    override fun invoke(scope: h_2) {
        drawContent(scope)
    }

    fun drawContent(it: h_2) {
        p0_2.a(it.j(), it.i().h())
        p0_2.a(it.h(), it.i().g())
        d0_2.a(it.k(), it.i().i())
    }
}
