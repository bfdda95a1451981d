/*
 * On invoke, makes two a(...) calls with a 12 dp margin each: k() gets reference.f(), j() gets the
 * receiver's own i().h(), and h() is not called.
 */
package app.home

import androidx.compose.ui.unit.dp
import g4.h_2
import g4.i_2

internal class ConstrainWithSpacing(private val reference: i_2) : (h_2) -> Unit {
    fun applyConstraints(constrainAs: h_2) {
        constrainAs.k().a(reference.f(), 12.dp)
        constrainAs.j().a(constrainAs.i().h(), 12.dp)
    }

    override fun invoke(constrainAs: h_2): Unit {
        applyConstraints(constrainAs)
        return Unit
    }
}
