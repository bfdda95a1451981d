package appconfig

import stepcounter.steptracker.pedometer.calorie.R

/** Icons that screens show in their headers. */
object IconProvider {
    /** The heart icon in the heart-rate measuring screen's title. */
    fun getHeaderIcon(): Int = R.drawable.hr_measure_header_icon
}
