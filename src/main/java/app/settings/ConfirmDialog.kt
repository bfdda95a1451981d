/*
 * Shows a modal confirmation with Compose content in which every button and close request
 * dismisses the dialog, and only OK notifies the listener first. The listener must come through
 * this class's show, because it lives only in a field; a recreated instance has a null listener
 * and OK then only dismisses.
 */
package app.settings

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.attrs.StringDecoder
import app.breath.LocaleHelper
import app.breath.ModalSheetFragment

class ConfirmDialog : ModalSheetFragment() {
    private var listener: Listener? = null

    fun show(manager: FragmentManager, dialogListener: Listener) {
        listener = dialogListener
        super.show(manager, StringDecoder.a("", ""))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LocaleHelper.setComposeContent(this) {
            ConfirmDialogContent(
                onRequestClose = { dismiss() },
                onOKClick = {
                    listener?.onConfirm()
                    dismiss()
                },
                onCancelClick = {
                    dismiss()
                }
            )
        }
    }

    /**
     * Outside taps do not cancel, so the dialog closes only through its own callbacks.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(false)
        }
    }

    interface Listener {
        fun onConfirm()
    }
}
