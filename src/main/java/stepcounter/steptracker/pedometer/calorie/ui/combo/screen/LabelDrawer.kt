/*
 * Pins an element to its parent's end edge and centres it vertically between the parent's top and
 * bottom.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.constraintlayout.compose.ConstrainScope

object LabelDrawer : (ConstrainScope) -> Unit {
    override operator fun invoke(scope: ConstrainScope) {
        draw(scope)
    }

    fun draw(scope: ConstrainScope) {
        with(scope) {
            end.linkTo(parent.end)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        }
    }
}
