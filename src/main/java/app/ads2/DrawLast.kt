/*
 * Pairs k with the last list element's f(), then j and h with scope.i() values, then applies
 * z_2.b_2 results through scope.r and scope.p.
 */
package app.ads2

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2
import g4.z_2

class DrawLast(private val list: List<i_2>) : (h_2) -> Unit {
    fun drawLast(scope: h_2) {
        // An empty list makes the index -1, so get throws.
        d0_2.a(scope.k(), list.get(list.size - 1).f())
        p0_2.a(scope.j(), scope.i().h())
        p0_2.a(scope.h(), scope.i().g())
        z_2.b_2.let {
            scope.r(
                it.a()
            )
            scope.p(
                it.d(c4.i_2.g(15))
            )
        }
    }

    override fun invoke(scope: h_2) = drawLast(scope)
}
