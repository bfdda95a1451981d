/*
 * Pins the element's top and start edges to the parent's.
 */
package app.weather

import app.constraint.ConstraintScope

private val CenterConstraints: (ConstraintScope) -> Unit = { c ->
    c.top.linkTo(c.parent.top)
    c.start.linkTo(c.parent.start)
}
