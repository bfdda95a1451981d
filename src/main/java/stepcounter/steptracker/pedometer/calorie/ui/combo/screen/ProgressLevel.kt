package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

/**
 * The streak challenge options (a streak of 7, 14 or 30 goal days; DEFAULT before one is chosen).
 * The code names the same three tiers by their place (FIRST..THIRD, the celebration's art), by
 * difficulty (EASY) and by length (SEVEN_DAYS..THIRTY_DAYS): those names stand for the entries.
 * [optionName] is what the settings store for the chosen option.
 */
enum class ProgressLevel(val optionName: String, val targetDays: Int) {
    DEFAULT("default", 0),
    LOW("low", 7),
    MEDIUM("medium", 14),
    HIGH("high", 30);

    /** The streak days this option asks for. */
    val goal: Int get() = targetDays

    fun targetDays(): Int = targetDays

    companion object {
        val FIRST: ProgressLevel get() = LOW
        val SECOND: ProgressLevel get() = MEDIUM
        val THIRD: ProgressLevel get() = HIGH
        val EASY: ProgressLevel get() = LOW
        val SEVEN_DAYS: ProgressLevel get() = LOW
        val FOURTEEN_DAYS: ProgressLevel get() = MEDIUM
        val THIRTY_DAYS: ProgressLevel get() = HIGH
    }
}
