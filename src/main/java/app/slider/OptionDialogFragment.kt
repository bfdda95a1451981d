/*
 * Shows TimePickerBody in a modal sheet seeded from arguments and passes the confirmed index to a
 * listener. showDialog writes the index and two flags into arguments before calling show. onCreate
 * reads them back and resolves the listener, and onCreateView and onCreateDialog then use the
 * stored values. Without showDialog, the defaults 0, false and false apply.
 */
package app.slider

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.ComposeHost

class OptionDialogFragment : ModalSheetFragment() {

    private var listener: OnOptionSelectedListener? = null
    private var optionIndex: Int = 0
    private var enabled: Boolean = false
    private var cancelable: Boolean = false

    companion object {
        /**
         * When decoding yields nothing, ifEmpty falls back to the property's own name, which keeps
         * the three argument keys apart.
         */
        private val KEY_INT_VALUE: String = StringDecoder.decode("", "").ifEmpty { ::KEY_INT_VALUE.name }
        private val KEY_ENABLED: String = StringDecoder.decode("", "").ifEmpty { ::KEY_ENABLED.name }
        private val KEY_CANCELABLE: String = StringDecoder.decode("", "").ifEmpty { ::KEY_CANCELABLE.name }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the elvis defaults apply, and a missing key also reads as 0 or false.
        optionIndex = arguments?.getInt(KEY_INT_VALUE) ?: 0
        enabled = arguments?.getBoolean(KEY_ENABLED) ?: false
        cancelable = arguments?.getBoolean(KEY_CANCELABLE) ?: false
        // A parent fragment that implements the interface wins over the activity; with neither,
        // confirming only dismisses.
        listener = parentFragment as? OnOptionSelectedListener ?: (activity as? OnOptionSelectedListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeHost.createView(this) {
        TimePickerBody(
            showActions = enabled,
            onDismiss = { dismiss() },
            onConfirm = { index ->
                listener?.onOptionSelected(index)
                dismiss()
            },
            onSecondary = { dismiss() },
            initialTime = optionIndex
        )
    }

    /**
     * For example, showDialog(manager, 3, true) opens the picker with initialTime 3 and actions
     * shown. Because cancelable stays false, touches outside the sheet do not close it.
     */
    fun showDialog(manager: FragmentManager, index: Int, enabled: Boolean = false, cancelable: Boolean = false) {
        val bundle = Bundle()
        bundle.putInt(KEY_INT_VALUE, index)
        bundle.putBoolean(KEY_ENABLED, enabled)
        bundle.putBoolean(KEY_CANCELABLE, cancelable)
        arguments = bundle

        show(manager, StringDecoder.decode("", ""))
    }

    /**
     * Callers of isCancelable see the flag read from arguments.
     */
    override fun isCancelable() = cancelable

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // onCreate has already run at this point, so cancelable reflects the arguments.
        if (!cancelable) dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    interface OnOptionSelectedListener {
        fun onOptionSelected(index: Int)
    }
}
