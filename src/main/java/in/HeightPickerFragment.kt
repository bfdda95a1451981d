package `in`

import app.R

/** The short guide's height picker: cm (unit 0) or inches (unit 1). */
class HeightPickerFragment : UnitPickerDialog() {
    interface Listener {
        fun onHeightChanged(value: Float, unit: Int)
    }

    override val ranges = arrayOf(100..250, 39..98)
    override val unitToSecond = 1f / 2.54f
    override val titleRes = R.string.guide_short_height
    override val unitLabels: Array<String>
        get() = arrayOf(getString(R.string.guide_height_unit_cm), getString(R.string.guide_short_unit_inch))

    override fun onPicked(value: Float, unit: Int) {
        (activity as? Listener)?.onHeightChanged(value, unit)
    }
}
