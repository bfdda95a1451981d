package app.layout

import g4.d0_2
import g4.h_2
import g4.i_2
import g4.p0_2

/**
 * All three anchors follow refs[idx]; an idx outside refs fails when invoked, not when
 * constructed.
 */
internal class ChainItemConstraint(
    private val refs: List<i_2>,
    private val idx: Int
) : (h_2) -> Unit {
    fun constrainChainItem(constrainAs: h_2) {
        p0_2.a(constrainAs.j(), refs[idx].h(), 0.0f, 0.0f, 6, null)
        p0_2.a(constrainAs.h(), refs[idx].g(), 0.0f, 0.0f, 6, null)
        d0_2.a(constrainAs.f(), refs[idx].i(), 0.0f, 0.0f, 6, null)
    }

    override fun invoke(constrainAs: h_2) {
        constrainChainItem(constrainAs)
    }
}
