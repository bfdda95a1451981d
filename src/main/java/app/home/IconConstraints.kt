package app.home

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class IconConstraints(
    private val label: ConstrainedLayoutReference
) {
    /**
     * The icon's bottom sits 6dp above the label's top, and the start and end links centre it
     * horizontally.
     */
    fun applyIconConstraints(constrainAs: ConstrainScope) {
        constrainAs.bottom.linkTo(label.top, margin = 6.dp)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }

    /**
     * The other placement of an icon: 24dp in from the parent's start, centred between the
     * parent's top and bottom.
     */
    companion object : (ConstrainScope) -> Unit {
        override fun invoke(scope: ConstrainScope) {
            scope.start.linkTo(scope.parent.start, margin = 24.dp)
            scope.top.linkTo(scope.parent.top)
            scope.bottom.linkTo(scope.parent.bottom)
        }
    }
}
