package app.pages

/**
 * Blood-pressure categories of a reading (mmHg), from low to hypertensive crisis. The higher
 * category of the two values wins.
 */
enum class Stage {
    /** Low: systolic under 90 or diastolic under 60. */
    LEVEL_1,
    /** Normal: systolic under 120 and diastolic under 80. */
    LEVEL_2,
    /** Elevated: systolic 120-129 and diastolic under 80. */
    LEVEL_3,
    /** Hypertension stage 1: systolic 130-139 or diastolic 80-89. */
    LEVEL_4,
    /** Hypertension stage 2: systolic 140-180 or diastolic 90-120. */
    LEVEL_5,
    /** Hypertensive crisis: systolic over 180 or diastolic over 120. */
    LEVEL_6;

    companion object {
        fun fromReading(systolic: Int, diastolic: Int): Stage = when {
            systolic > 180 || diastolic > 120 -> LEVEL_6
            systolic >= 140 || diastolic >= 90 -> LEVEL_5
            systolic >= 130 || diastolic >= 80 -> LEVEL_4
            systolic >= 120 -> LEVEL_3
            systolic < 90 || diastolic < 60 -> LEVEL_1
            else -> LEVEL_2
        }
    }
}
