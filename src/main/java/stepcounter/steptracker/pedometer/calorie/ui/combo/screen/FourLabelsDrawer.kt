/*
 * Centres an element in its parent on both axes by linking each of its four edges to the matching
 * parent edge.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.constraintlayout.compose.ConstrainScope

object FourLabelsDrawer : (ConstrainScope) -> Unit {
    override operator fun invoke(scope: ConstrainScope) {
        draw(scope)
    }

    fun draw(scope: ConstrainScope) {
        with(scope) {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            end.linkTo(parent.end)

        }
    }

}
