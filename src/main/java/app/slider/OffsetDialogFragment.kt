/*
 * Shows a modal sheet holding SliderRange, seeded with a fraction and a run position, and reports
 * the confirmed pair to the hosting activity. The show overload stores both values in the
 * arguments bundle. onCreate reads them back and looks up the activity listener, and onCreateView
 * passes them to the composable. Confirm forwards the values and dismisses; dismiss and cancel
 * only close the sheet.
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

class OffsetDialogFragment : ModalSheetFragment() {

    fun interface OnValueChangedListener {
        fun onOffsetChanged(value: Float, position: Int)
    }

    private var listener: OnValueChangedListener? = null
    private var value: Float = 0f
    private var position: Int = 1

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
        // The fallbacks 0f and 1 apply only when no arguments bundle exists, for example when the
        // base show was called directly.
        value = arguments?.getFloat(KEY_VALUE) ?: 0f
        position = arguments?.getInt(KEY_INDEX) ?: 1
        // If the activity does not implement the listener, confirming still dismisses but reports
        // nothing.
        listener = activity as? OnValueChangedListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return composeView(this) {
            SliderRange(
                onDismiss = { dismiss() },
                onConfirm = { v: Float, pos: Int ->
                    listener?.onOffsetChanged(v, pos)
                    dismiss()
                },
                onCancel = { dismiss() },
                fraction = value,
                run = position
            )
        }
    }

    fun show(manager: FragmentManager, value: Float, position: Int) {
        val bundle = Bundle()
        bundle.putFloat(KEY_VALUE, value)
        bundle.putInt(KEY_INDEX, position)
        // The arguments are set before the base show, so the fragment's onCreate finds them.
        arguments = bundle
        show(manager, StringDecoder.decode("", ""))
    }
}
