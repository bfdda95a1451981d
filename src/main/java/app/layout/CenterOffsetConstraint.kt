/*
 * Constraint lambda that pins a composable to the parent's start and stretches it vertically from
 * the parent's top to ref's bottom. Both margins are shrunk by half of a pixel value held in
 * offsetState, which is read each time the lambda runs.
 */
package app.layout

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.unit.Density
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class CenterOffsetConstraint(
    private val ref: ConstrainedLayoutReference,
    private val density: Density,
    private val offsetState: MutableIntState
) : (ConstrainScope) -> Unit {
    fun constrainCentered(constraintLayoutScope: ConstrainScope) {
        constraintLayoutScope.run {
            start.linkTo(parent.start)
            val bottomRef = ref.bottom
            val spaceDp = StepMonthChartUtils.space2Dp
            // The pixel value is halved, then converted to dp. For example, at density 2 with
            // intValue 40, 20 px becomes 10 dp, so each margin is space2Dp minus 10 dp.
            val adjustedOffset = spaceDp - with(density) { (offsetState.intValue / 2f).toDp() }
            val adjustedOffset2 = spaceDp - with(density) { (offsetState.intValue / 2f).toDp() }
            // Both margins are equal, so the item stays centred in the span from parent.top to
            // ref.bottom, and the height fill then takes that span minus both margins.
            linkTo(parent.top, bottomRef, adjustedOffset, adjustedOffset2)
            height = Dimension.fillToConstraints
        }
    }

    override fun invoke(p1: ConstrainScope) = constrainCentered(p1)
}
