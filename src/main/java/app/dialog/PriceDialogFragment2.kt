/*
 * Shows the price sheet in a modal sheet fragment and reports the outcome to the hosting activity
 * through Listener. Only the confirm callback sets dismissed, so onDismiss reports onCancel2 for
 * every other way the sheet closes.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.setComposeContent

class PriceDialogFragment2 : ModalSheetFragment() {

    interface Listener {
        fun onConfirm2()
        fun onCancel2()
    }

    private var listener: Listener? = null
    private var dismissed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An activity that does not implement Listener leaves this null, and both notifications
        // are then skipped.
        listener = activity as? Listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = setComposeContent {
        PriceSheetContent(
            {
                dismiss()
            },
            {
                // Set before dismiss() so that onDismiss sees the flag and does not also report a
                // cancel.
                this@PriceDialogFragment2.dismissed = true
                dismiss()
                listener?.onConfirm2()
            },
            {
                dismiss()
            },
        )
    }

    fun showDialog(manager: FragmentManager) {
        show(manager, StringDecoder.decode("", ""))
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!dismissed) listener?.onCancel2()
    }
}
