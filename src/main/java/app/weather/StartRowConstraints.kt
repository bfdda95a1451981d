/*
 * Anchors an element to the parent's end and 20 dp above its bottom; top and start stay
 * unconstrained.
 */
package app.weather

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object StartRowConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        end.linkTo(parent.end)
        bottom.linkTo(parent.bottom, 20.dp)
    }
}
