package app.goal.state

/** How often the user exercises (second smart goal page, fewer than 7 days of steps). */
enum class ExerciseFrequencyKind(val code: Int) {
    LEVEL_1(0),
    LEVEL_2(1),
    LEVEL_3(2),
    LEVEL_4(3);

    /** The label the page events are logged with. */
    val label: String get() = name.lowercase()

    companion object {
        fun fromCode(code: Int): ExerciseFrequencyKind? = entries.firstOrNull { it.code == code }
    }
}
