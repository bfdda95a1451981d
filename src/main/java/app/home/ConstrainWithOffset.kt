/*
 * On invoke, takes the anchors for all three a(...) calls on the receiver from the held reference,
 * and only the first call, on k(), adds a 7 dp margin.
 */
package app.home

import androidx.compose.ui.unit.dp
import g4.h_2
import g4.i_2

internal class ConstrainWithOffset(private val reference: i_2) : (h_2) -> Unit {
    fun applyConstraints(constrainAs: h_2) {
        constrainAs.k().a(reference.f(), 7.dp)
        constrainAs.j().a(reference.h())
        constrainAs.h().a(reference.g())
    }

    override fun invoke(constrainAs: h_2): Unit {
        applyConstraints(constrainAs)
        return Unit
    }
}
