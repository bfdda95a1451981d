/*
 * Constraint block that offsets an element 4 dp from the parent's top and 20 dp from its start,
 * keeping its own size.
 */
package achievement

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainEndLambda : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            top.linkTo(parent.top, margin = Dp(4f))
            start.linkTo(parent.start, margin = Dp(20f))
        }
    }
}
