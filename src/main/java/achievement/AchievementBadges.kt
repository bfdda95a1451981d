package achievement

import app.attrs.DrawableIds

/** The badge art of the achievement screens: the share of a badge's progress ring and its icon. */
object AchievementBadges {
    /** The part of the ring that a badge's progress fills, from 0 to 1. */
    fun progressFraction(progress: Float): Float = progress.coerceIn(0f, 1f)

    /** The icon inside a badge's progress ring; the app has no per-level art for it, so one placeholder. */
    fun levelIconRes(level: Int, category: Int): Int = DrawableIds.badgeIcon
}
