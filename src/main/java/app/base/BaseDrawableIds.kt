package app.base

import stepcounter.steptracker.pedometer.calorie.R

/** Icons the base screens share. */
object BaseDrawableIds {
    val ic_back: Int = R.drawable.bp_ic_back
}
