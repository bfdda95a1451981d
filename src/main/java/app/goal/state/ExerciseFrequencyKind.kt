package app.goal.state

import app.R

/** How often the user exercises (second smart goal page, fewer than 7 days of steps). */
enum class ExerciseFrequencyKind(val code: Int, val titleRes: Int, val descriptionRes: Int, val iconRes: Int) {
    LEVEL_1(0, R.string.exercise_frequency_level1_title, R.string.exercise_frequency_level1_desc, R.drawable.exercise_frequency_level1),
    LEVEL_2(1, R.string.exercise_frequency_level2_title, R.string.exercise_frequency_level2_desc, R.drawable.exercise_frequency_level2),
    LEVEL_3(2, R.string.exercise_frequency_level3_title, R.string.exercise_frequency_level3_desc, R.drawable.exercise_frequency_level3),
    LEVEL_4(3, R.string.exercise_frequency_level4_title, R.string.exercise_frequency_level4_desc, R.drawable.exercise_frequency_level4);

    /** The label the page events are logged with. */
    val label: String get() = name.lowercase()

    companion object {
        fun fromCode(code: Int): ExerciseFrequencyKind? = entries.firstOrNull { it.code == code }
    }
}
