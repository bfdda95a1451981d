/*
 * Callback that pairs k and f with values from the list element at index, then pairs j with a
 * scope.i() value plus an extra argument built from 20.
 */
package app.ads2

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2

class DrawIndexed(
    private val list: List<i_2>,
    private val index: Int,
) : (h_2) -> Unit {
    fun drawIndexed(scope: h_2) {
        d0_2.a(scope.k(), list.get(index).i())
        d0_2.a(scope.f(), list.get(index).f())
        p0_2.a(scope.j(), scope.i().h(), c4.i_2.g(20))
    }

    override fun invoke(scope: h_2) = drawIndexed(scope)
}
