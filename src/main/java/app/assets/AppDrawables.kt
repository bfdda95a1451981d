package app.assets

import stepcounter.steptracker.pedometer.calorie.R

/** Pictures of the blood-pressure screens. */
object AppDrawables {
    /** Shown while there is no reading yet. */
    fun emptyRecord(): Int = R.drawable.bp_empty_record
}
