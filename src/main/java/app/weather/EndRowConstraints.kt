/*
 * Places an element 20 dp from the parent's end, vertically centred between the parent's top and
 * bottom edges.
 */
package app.weather

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object EndRowConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        end.linkTo(parent.end, 20.dp)
        top.linkTo(parent.top)
        bottom.linkTo(parent.bottom)
    }
}
