/*
 * Places the bar chart at the parent's start edge, centred vertically, with a fixed 280dp height
 * and a width that follows its content.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

object BarChartDrawer : (ConstrainScope) -> Unit {
    /**
     * Implementing the function type lets this object be passed wherever a constraint block is
     * expected.
     */
    override operator fun invoke(scope: ConstrainScope) {
        draw(scope)
    }

    fun draw(scope: ConstrainScope) {
        with(scope) {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            height = Dimension.value(280.dp)
            width = Dimension.wrapContent
        }
    }

}
