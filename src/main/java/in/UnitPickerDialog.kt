package `in`

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A value picker with a unit picker beside it. Switching the unit converts the value and the
 * range; OK hands the value (in the unit shown) and the unit to [onPicked].
 */
abstract class UnitPickerDialog : DialogFragment() {
    /** Each unit's range of whole values, and the factor from unit 0 to unit 1. */
    protected abstract val ranges: Array<IntRange>
    protected abstract val unitToSecond: Float
    protected abstract val titleRes: Int
    protected abstract val unitLabels: Array<String>
    protected abstract fun onPicked(value: Float, unit: Int)

    fun showPicker(fragmentManager: FragmentManager, value: Float, unit: Int) {
        arguments = Bundle().apply {
            putFloat(ARG_VALUE, value)
            putInt(ARG_UNIT, unit)
        }
        show(fragmentManager, javaClass.simpleName)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context: Context = requireContext()
        val args = requireArguments()
        val valuePicker = NumberPicker(context)
        val unitPicker = NumberPicker(context).apply {
            minValue = 0
            maxValue = 1
            displayedValues = unitLabels
            value = args.getInt(ARG_UNIT).coerceIn(0, 1)
        }
        setRange(valuePicker, unitPicker.value, Math.round(args.getFloat(ARG_VALUE)))
        unitPicker.setOnValueChangedListener { _, oldUnit, newUnit ->
            val converted = if (oldUnit == 0 && newUnit == 1) valuePicker.value * unitToSecond else valuePicker.value / unitToSecond
            setRange(valuePicker, newUnit, Math.round(converted))
        }
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(valuePicker, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            addView(unitPicker, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        return AlertDialog.Builder(context)
            .setTitle(titleRes)
            .setView(layout)
            .setPositiveButton(app.R.string.guide_picker_ok) { _, _ -> onPicked(valuePicker.value.toFloat(), unitPicker.value) }
            .create()
    }

    private fun setRange(picker: NumberPicker, unit: Int, value: Int) {
        val range = ranges[unit]
        picker.minValue = range.first
        picker.maxValue = range.last
        picker.value = value.coerceIn(range.first, range.last)
    }

    private companion object {
        const val ARG_VALUE = "value"
        const val ARG_UNIT = "unit"
    }
}
