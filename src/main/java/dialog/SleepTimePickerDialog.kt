package dialog

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** Picks the bedtime (type 0) or the wake time (type 1) of the sleep tracker, in minutes of the day. */
class SleepTimePickerDialog : DialogFragment() {

    interface OnTimeChangedListener {
        fun onBedTimeChanged(bedTime: Int)
        fun onWakeTimeChanged(wakeTime: Int)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val type = requireArguments().getInt(ARG_TYPE)
        val time = requireArguments().getInt(ARG_TIME)
        return TimePickerDialog(requireContext(), { _, hour, minute ->
            val listener = activity as? OnTimeChangedListener ?: return@TimePickerDialog
            if (type == TYPE_BED) listener.onBedTimeChanged(hour * 60 + minute)
            else listener.onWakeTimeChanged(hour * 60 + minute)
        }, time / 60, time % 60, DateFormat.is24HourFormat(requireContext()))
    }

    fun showDialog(manager: FragmentManager) {
        show(manager, TAG)
    }

    companion object {
        const val TYPE_BED = 0
        const val TYPE_WAKE = 1
        private const val TAG = "SleepTimePickerDialog"
        private const val ARG_TYPE = "type"
        private const val ARG_TIME = "time"

        fun newInstance(type: Int, time: Int): SleepTimePickerDialog =
            SleepTimePickerDialog().apply { arguments = bundleOf(ARG_TYPE to type, ARG_TIME to time) }
    }
}
