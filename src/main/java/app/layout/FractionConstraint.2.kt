package app.layout

import g4.h_2
import g4.i_2
import g4.z_2

internal class FractionConstraint(private val ref: i_2, private val fraction: Float, private val other: i_2) : (h_2) -> Unit {
    override fun invoke(p1: h_2) {
        this.constrainFraction(p1)
    }

    private fun constrainFraction(constraintScope: h_2) {
        // The last float is 1 minus fraction, so a fraction of 0.25 passes 0.75.
        h_2.n(constraintScope, this.ref.i(), this.ref.f(), StepMonthChartUtils.getSpace2Dp(), StepMonthChartUtils.getSpace2Dp(), 0.0f, 0.0f, 1.0f - this.fraction, 48, null)
        constraintScope.o(this.other.g(), constraintScope.i().g())
        constraintScope.r(z_2.a.a())
    }
}
