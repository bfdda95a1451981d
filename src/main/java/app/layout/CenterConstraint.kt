/*
 * On invoke, anchors the scope's j() to its i().h() and calls n with i().i() and ref.f(), using
 * one computed margin for both sides; it then passes z_2.a.a() to p.
 */
package app.layout

import c4.e_2
import g4.h_2
import g4.i_2
import g4.z_2
import l1.u1_2

internal class CenterConstraint(private val ref: i_2, private val density: e_2, private val labelIndex: u1_2) : (h_2) -> Unit {
    override fun invoke(p1: h_2) {
        this.constrainCentered(p1)
    }

    private fun constrainCentered(constraintScope: h_2) {
        constraintScope.j().a(constraintScope.i().h())
        // Both margins are getSpace2Dp minus density.R0 of half the label index, so a label index
        // of 10 gives getSpace2Dp minus R0(5).
        constraintScope.n(constraintScope.i().i(), this.ref.f(), c4.i_2(StepMonthChartUtils.getSpace2Dp() - this.density.R0(StepMonthChartUtils.readLabelIndex(this.labelIndex) / 2.0f)), c4.i_2(StepMonthChartUtils.getSpace2Dp() - this.density.R0(StepMonthChartUtils.readLabelIndex(this.labelIndex) / 2.0f)))
        constraintScope.p(z_2.a.a())
    }
}
