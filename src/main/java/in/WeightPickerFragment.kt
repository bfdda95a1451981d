package `in`

import app.R

/** The short guide's weight picker: kg (unit 0) or lbs (unit 1). */
class WeightPickerFragment : UnitPickerDialog() {
    interface Listener {
        fun onWeightChanged(value: Float, unit: Int)
    }

    override val ranges = arrayOf(15..300, 33..661)
    override val unitToSecond = 2.2046225f
    override val titleRes = R.string.guide_short_weight
    override val unitLabels: Array<String>
        get() = arrayOf(getString(R.string.unit_kg), getString(R.string.unit_lbs))

    override fun onPicked(value: Float, unit: Int) {
        (activity as? Listener)?.onWeightChanged(value, unit)
    }
}
