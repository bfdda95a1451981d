package app.resources

import app.R

/** Drawables of the badge details screen. */
object ThemeDrawables {
    fun badgeDetailsHeader(): Int = R.drawable.badge_details_header

    fun badgeLaurel(): Int = R.drawable.ic_laurel
}
