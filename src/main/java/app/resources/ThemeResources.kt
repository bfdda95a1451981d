package app.resources

import app.R

/** Drawables of the level list screen. */
object ThemeResources {
    fun headerBackground(): Int = R.drawable.level_header_background
}
