/*
 * Centres a label horizontally in its parent and hangs its top from the icon's bottom, so the
 * label sits directly below the icon.
 */
package app.home

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class LabelConstraints(private val icon: ConstrainedLayoutReference) {
    fun applyLabelConstraints(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.top.linkTo(icon.bottom)
    }
}
