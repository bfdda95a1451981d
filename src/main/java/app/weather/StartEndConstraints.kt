/*
 * Constrains start, end, top and bottom to the parent's matching edges and applies the default
 * placement.
 */
package app.weather

import app.constraint.ConstraintPlacement
import app.constraint.ConstraintScope

private val StartEndConstraints: (ConstraintScope) -> Unit = { c ->
    c.start.linkTo(c.parent.start)
    c.end.linkTo(c.parent.end)
    c.top.linkTo(c.parent.top)
    c.bottom.linkTo(c.parent.bottom)
    c.placement = ConstraintPlacement.`default`()
}
