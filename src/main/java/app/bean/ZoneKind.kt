package app.bean

import stepcounter.steptracker.pedometer.calorie.R

/** Where a pulse lies against the resting range for the age, with the two texts that describe it. */
enum class ZoneKind(private val texts: List<Int>) {
    BELOW(listOf(R.string.hr_zone_below_1, R.string.hr_zone_below_2)),
    NORMAL(listOf(R.string.hr_zone_normal_1, R.string.hr_zone_normal_2)),
    ABOVE(listOf(R.string.hr_zone_above_1, R.string.hr_zone_above_2));

    /** The texts (string resources) describing a pulse in this zone. */
    fun getZones(): List<Int> = texts

    fun levelsFor(age: Int, gender: Int, bpm: Int): List<Int> = texts
}
