/*
 * Places an element directly below the given reference, 3 dp beneath its bottom edge, with its
 * start lined up to the reference's start.
 */
package app.weather

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class TopRowConstraints(
    private val topRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        start.linkTo(topRef.start)
        top.linkTo(topRef.bottom, 3.dp)
    }
}
