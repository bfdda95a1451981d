/*
 * Places an element directly before the anchor's start edge, centred vertically in the parent,
 * with a fixed 20dp height and a width that follows its content.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ReversedIndicatorDrawer(private val anchor: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override operator fun invoke(scope: ConstrainScope) {
        draw(scope)
    }

    fun draw(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            // No start link is set, so the element's horizontal position comes only from the
            // anchor.
            end.linkTo(anchor.start)
            width = Dimension.wrapContent
            height = Dimension.value(20.dp)

        }
    }
}
