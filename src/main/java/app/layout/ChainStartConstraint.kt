/*
 * Packages a constraint block as a function value: invoked on a constraint scope, it makes two
 * calls using that scope's anchors and one anchor of refs[idx].
 */
package app.layout

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2

internal class ChainStartConstraint(
    private val refs: List<i_2>,
    private val idx: Int
) : (h_2) -> Unit {
    fun constrainChainStart(constrainAs: h_2) {
        p0_2.a(constrainAs.j(), constrainAs.i().h(), 0.0f, 0.0f, 6, null)
        // refs[idx] throws IndexOutOfBoundsException when idx is outside refs, and no range check
        // precedes it.
        d0_2.a(constrainAs.f(), refs[idx].i(), 0.0f, 0.0f, 6, null)
    }

    override fun invoke(constrainAs: h_2) {
        constrainChainStart(constrainAs)
    }
}
