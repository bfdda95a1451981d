package app.icons

import app.attrs.DrawableIds

/** The icons of the sheets. */
object AppIcons {
    val emptyState: Int = DrawableIds.ic_empty
}
