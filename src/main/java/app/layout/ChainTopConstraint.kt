/*
 * Same shape as ChainStartConstraint, except that the first call pairs the scope's h() with
 * constrainAs.i().g() rather than j() with i().h(); idx must also lie inside refs.
 */
package app.layout

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2

internal class ChainTopConstraint(
    private val refs: List<i_2>,
    private val idx: Int
) : (h_2) -> Unit {
    fun constrainChainTop(constrainAs: h_2) {
        p0_2.a(constrainAs.h(), constrainAs.i().g(), 0.0f, 0.0f, 6, null)
        d0_2.a(constrainAs.f(), refs[idx].i(), 0.0f, 0.0f, 6, null)
    }

    override fun invoke(constrainAs: h_2) {
        constrainChainTop(constrainAs)
    }
}
