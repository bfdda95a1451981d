/*
 * A function over an h_2 scope. It makes two d0_2.a calls and two p0_2.a calls, then ends by
 * passing z_2.a.a() to scope.r.
 */
package app.ui

import androidx.compose.ui.unit.dp
import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2
import g4.z_2

internal class DrawSelectedLambda(private val ref: i_2) : (h_2) -> Unit {
    override fun invoke(scope: h_2) = drawSelected(scope)

    private fun drawSelected(scope: h_2) {
        d0_2.a(
            scope.k(),
            scope.i().i(),
        )

        d0_2.a(
            scope.f(),
            scope.i().f(),
        )

        // Unlike the other calls, this one reads the constructor's i_2 rather than scope.i() and
        // adds an 8 dp argument.
        p0_2.a(
            scope.j(),
            ref.g(),
            8.dp,
        )

        p0_2.a(
            scope.h(),
            scope.i().g(),
        )

        scope.r(z_2.a.a())
    }
}
