/*
 * Singleton constraint block that pins the item's start to the parent's start and links its top
 * and bottom to the parent's edges. Its end is left unlinked.
 */
package app.guidepage

import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainToParentEdges : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(scope.parent.start)
        scope.top.linkTo(scope.parent.top)
        scope.bottom.linkTo(scope.parent.bottom)
    }
}
