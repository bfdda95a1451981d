package app.goal.state

import app.R

/**
 * The fitness goal chosen on the smart goal pages; each adds bonus steps on top of the starting goal
 * (see the view models' recommended final goal). [id] is the value kept in the state and the settings.
 */
enum class BonusLevel(val id: Int, val titleRes: Int, val subtitleRes: Int, val iconRes: Int) {
    FIRST(0, R.string.fitness_goal_first_title, R.string.fitness_goal_first_subtitle, R.drawable.fitness_goal_first),
    SECOND(1, R.string.fitness_goal_second_title, R.string.fitness_goal_second_subtitle, R.drawable.fitness_goal_second),
    THIRD(2, R.string.fitness_goal_third_title, R.string.fitness_goal_third_subtitle, R.drawable.fitness_goal_third),
    FOURTH(3, R.string.fitness_goal_fourth_title, R.string.fitness_goal_fourth_subtitle, R.drawable.fitness_goal_fourth);

    /** The label the page events are logged with. */
    fun label(): String = name.lowercase()

    companion object {
        fun fromValue(value: Int): BonusLevel? = entries.firstOrNull { it.id == value }
    }
}
