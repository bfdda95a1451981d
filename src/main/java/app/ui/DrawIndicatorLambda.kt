/*
 * A function over an h_2 scope. It pairs scope.k() with the i_2 held from construction, then pairs
 * scope.j() with scope.i().h().
 */
package app.ui

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2

internal class DrawIndicatorLambda(private val ref: i_2) : (h_2) -> Unit {
    override fun invoke(scope: h_2) = drawIndicator(scope)

    private fun drawIndicator(scope: h_2) {
        d0_2.a(
            scope.k(),
            ref.i(),
        )

        p0_2.a(
            scope.j(),
            scope.i().h(),
        )
    }
}
