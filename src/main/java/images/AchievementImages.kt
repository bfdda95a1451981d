package images

import app.R

/** Art of the reach-goal celebration: the ribbon's end piece and the header behind it. */
object AchievementImages {
    /** The decoration at each end of the title ribbon (the right one is drawn mirrored). */
    fun ribbonSide(): Int = R.drawable.badge_laurel

    /** The header image; [style] picks the variant, and the app has one header for all of them. */
    fun header(style: Int = 0): Int = R.drawable.level_header_background
}
