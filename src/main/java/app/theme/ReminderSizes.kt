package app.theme

import androidx.compose.ui.graphics.toArgb
import androidx.core.graphics.ColorUtils
import app.provider.DayIndexProvider
import kotlin.math.roundToInt

/**
 * The colour themes the user picks from (the theme screen; [DayIndexProvider] keeps the index), as
 * ARGB ints for views, notifications and bitmaps: the accent of each theme, in the list's order.
 * Without an index the members answer for the theme in use.
 */
object ReminderSizes {
    private val themeColors: List<Int> = listOf(
        AppColors.Cyan, AppColors.Red, AppColors.Blue, AppColors.Green,
        AppColors.Purple, AppColors.Pink, AppColors.Orange, AppColors.Lime
    ).map { it.toArgb() }

    /** One entry a theme, in the theme list's order. */
    fun sizes(): List<Int> = themeColors

    fun getColor(index: Int, alpha: Float = 1f): Int =
        withAlpha(themeColors.getOrElse(index) { themeColors[0] }, alpha)

    fun withAlpha(color: Int, alpha: Float): Int = ColorUtils.setAlphaComponent(color, (alpha * 255).roundToInt())

    fun current(): Int = getColor(DayIndexProvider.getDayIndex())

    fun resolveColor(mode: Int): Int = getColor(mode)

    fun baseColor(theme: Int = DayIndexProvider.getDayIndex()): Int = getColor(theme)

    fun progressColor(theme: Int = DayIndexProvider.getDayIndex()): Int = getColor(theme)

    fun iconColor(alpha: Float = 1f): Int = getColor(DayIndexProvider.getDayIndex(), alpha)

    fun tintColor(): Int = current()

    fun accentColor(): Int = current()

    fun highlightColor(): Int = current()

    /** The tint of the reminders' background images (drawn in the theme's colour). */
    fun defaultSize(): Int = current()

    /** The tint of the reminders' icons. */
    fun getIconSize(): Int = current()
}
