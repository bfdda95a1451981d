package app.provider

import app.settings2.StepConfig

/**
 * The colour theme the user picked (its index in the theme list): the theme screen sets it, the
 * feedback and rating screens tint with it. Kept in StepConfig, which the notification and the
 * widgets read.
 */
object DayIndexProvider {
    val instance: DayIndexProvider get() = this

    @JvmStatic
    fun getDayIndex(): Int = StepConfig.themeIndex

    fun currentIndex(): Int = getDayIndex()

    /** The colour of the theme in use. */
    @JvmStatic
    fun getColor(): Int = app.theme.ReminderSizes.current()

    fun updateIndex(index: Int) {
        StepConfig.themeIndex = index
    }
}
