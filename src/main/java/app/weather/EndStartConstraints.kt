/*
 * Links start, top, bottom and end to the matching parent edges, then sets placement to the
 * default.
 */
package app.weather

import app.constraint.ConstraintPlacement
import app.constraint.ConstraintScope

private val EndStartConstraints: (ConstraintScope) -> Unit = { c ->
    c.start.linkTo(c.parent.start)
    c.top.linkTo(c.parent.top)
    c.bottom.linkTo(c.parent.bottom)
    c.end.linkTo(c.parent.end)
    c.placement = ConstraintPlacement.`default`()
}
