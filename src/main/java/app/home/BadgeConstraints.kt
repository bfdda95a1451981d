/*
 * Pins a badge to the icon's top edge and pulls its end 4dp past the icon's end through a negative
 * margin.
 */
package app.home

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class BadgeConstraints(private val icon: ConstrainedLayoutReference) {
    fun applyBadgeConstraints(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(icon.top)
        constrainAs.end.linkTo(icon.end, margin = (-4).dp)
    }
}
