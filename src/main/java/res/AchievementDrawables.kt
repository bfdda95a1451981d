package res

/** Art of the level celebration: the decoration at each end of the title ribbon and the header. */
object AchievementDrawables {
    fun laurel(): Int = R.drawable.badge_laurel

    /** The header image; [style] picks the variant, and the app has one header for all of them. */
    fun header(style: Int = 0): Int = R.drawable.level_header_background
}
