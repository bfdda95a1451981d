/*
 * Shows a modal sheet holding SegmentedSlider, seeded with a value and a step count, and reports
 * the chosen pair to the hosting activity through onValueChanged. The show overload stores both
 * values in the arguments bundle. onCreate reads them back and resolves the activity listener, and
 * onCreateView passes them on. A change forwards the values and dismisses; dismiss and cancel only
 * close the sheet.
 */
package app.slider

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.composeView

class SliderDialogFragment2 : ModalSheetFragment() {

    fun interface OnValueChangedListener {
        fun onValueChanged(value: Float, position: Int)
    }

    private var listener: OnValueChangedListener? = null
    private var value: Float = 0f
    private var position: Int = 0

    companion object {
        private val KEY_VALUE: String = StringDecoder.decode(
            "",
            ""
        ).ifEmpty { ::KEY_VALUE.name }
        private val KEY_INDEX: String = StringDecoder.decode(
            "",
            ""
        ).ifEmpty { ::KEY_INDEX.name }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        value = arguments?.getFloat(KEY_VALUE) ?: 0f
        // Unlike OffsetDialogFragment, the position falls back to 0 when no arguments bundle
        // exists.
        position = arguments?.getInt(KEY_INDEX) ?: 0
        // Without a matching activity, a change still dismisses but reports nothing.
        listener = activity as? OnValueChangedListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return composeView(this) {
            SegmentedSlider(
                onDismiss = { dismiss() },
                onChange = { v: Float, pos: Int ->
                    listener?.onValueChanged(v, pos)
                    dismiss()
                },
                onCancel = { dismiss() },
                value = value,
                sliderSteps = position
            )
        }
    }

    fun show(manager: FragmentManager, value: Float, position: Int) {
        val bundle = Bundle()
        bundle.putFloat(KEY_VALUE, value)
        bundle.putInt(KEY_INDEX, position)
        // The arguments are set before the base show, so the fragment's onCreate can read them.
        arguments = bundle
        show(manager, StringDecoder.decode("", ""))
    }
}
