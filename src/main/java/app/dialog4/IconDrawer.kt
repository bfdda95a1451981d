/*
 * A callback bound to one i_2. Each invocation passes the scope's k, f and j values, together with
 * the matching reference getters, to static calls.
 */
package app.dialog4

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2

class IconDrawer(
    private val reference: i_2,
) : (h_2) -> Unit {

    override fun invoke(scope: h_2) {
        drawIcons(scope)
    }

    fun drawIcons(it: h_2) {
        d0_2.a(it.k(), reference.i())
        d0_2.a(it.f(), reference.f())
        p0_2.a(it.j(), reference.h())
    }
}
