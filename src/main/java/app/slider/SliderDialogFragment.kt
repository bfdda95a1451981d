/*
 * Shows RangeSlider in a modal sheet seeded from a StepLengthState and passes the chosen value and
 * step index to the activity. showDialog copies stepLength and heightUnit into arguments. onCreate
 * reads them back into initialValue and steps, and onCreateView hands them to RangeSlider as value
 * and unit.
 */
package app.slider

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.ComposeHost
import app.control.StepLengthState

class SliderDialogFragment : ModalSheetFragment() {

    private var listener: OnSliderChangeListener? = null
    private var initialValue: Float = 0f
    private var steps: Int = 0

    companion object {
        /**
         * These fall back to their property names when decoding yields nothing, so the float and
         * int entries use separate keys.
         */
        private val KEY_INT_VALUE: String = StringDecoder.decode("", "").ifEmpty { ::KEY_INT_VALUE.name }
        private val KEY_FLOAT_VALUE: String = StringDecoder.decode("", "").ifEmpty { ::KEY_FLOAT_VALUE.name }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Absent arguments leave initialValue at 0f and steps at 0.
        initialValue = arguments?.getFloat(KEY_FLOAT_VALUE) ?: 0f
        steps = arguments?.getInt(KEY_INT_VALUE) ?: 0
        listener = activity as? OnSliderChangeListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeHost.createView(this) {
        // Both end callbacks only dismiss; a change notifies the listener, when the activity
        // implements it, before closing.
        RangeSlider(
            startValue = { dismiss() },
            onValueChanged = { value, stepIndex ->
                listener?.onValueChanged2(value, stepIndex)
                dismiss()
            },
            endValue = { dismiss() },
            value = initialValue,
            unit = steps
        )
    }

    /**
     * For a state with stepLength 0.7f and heightUnit 1, the slider opens at 0.7 with unit 1.
     */
    fun showDialog(manager: FragmentManager, state: StepLengthState) {
        val bundle = Bundle()
        bundle.putFloat(KEY_FLOAT_VALUE, state.stepLength)
        bundle.putInt(KEY_INT_VALUE, state.heightUnit)
        arguments = bundle

        show(manager, StringDecoder.decode("", ""))
    }

    interface OnSliderChangeListener {
        fun onValueChanged2(value: Float, segments: Int)
    }
}
