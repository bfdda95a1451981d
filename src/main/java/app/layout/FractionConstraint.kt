/*
 * Constraint lambda that slides a composable vertically within ref's span, by an amount set by a
 * fraction state, and stretches it horizontally from other's end to the parent's end.
 */
package app.layout

import androidx.compose.runtime.MutableFloatState
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class FractionConstraint(
    private val ref: ConstrainedLayoutReference,
    private val other: ConstrainedLayoutReference,
    private val fraction: MutableFloatState
) : (ConstrainScope) -> Unit {
    fun constrainFraction(constraintLayoutScope: ConstrainScope) {
        constraintLayoutScope.run {
            // The bias is 1 - fraction. Fraction 0 gives bias 1 and rests the item at the bottom
            // of ref (less space2Dp), fraction 1 puts it at the top, and 0.25 puts it three
            // quarters of the way down.
            linkTo(
                top = ref.top,
                bottom = ref.bottom,
                topMargin = StepMonthChartUtils.space2Dp,
                bottomMargin = StepMonthChartUtils.space2Dp,
                bias = 1 - fraction.floatValue
            )
            linkTo(
                start = other.end,
                end = parent.end
            )
            // The width spans from other.end to parent.end, instead of following the content.
            width = Dimension.fillToConstraints
        }
    }

    override fun invoke(p1: ConstrainScope) = constrainFraction(p1)
}
