/*
 * Presents DeleteAccountConfirmDialog in a modal sheet and reports a confirmation to the hosting
 * activity. The listener is looked up in onCreate, the Compose content is hosted through
 * ComposeHost, and every callback closes the sheet with dismissAllowingStateLoss, which tolerates
 * an already saved host state.
 */
package app.slider

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.ComposeHost
import app.customization.DeleteAccountConfirmDialog

class ConfirmDialogFragment : ModalSheetFragment() {

    private var listener: OnDismissListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the activity does not implement OnDismissListener.
        listener = activity as? OnDismissListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeHost.createView(this) {
        // A confirmation is reported through onDismiss, the interface's only method, while plain
        // dismiss and cancel never call it.
        DeleteAccountConfirmDialog(
            onDismiss = { dismissAllowingStateLoss() },
            onConfirm = {
                listener?.onDismiss()
                dismissAllowingStateLoss()
            },
            onCancel = { dismissAllowingStateLoss() }
        )
    }

    fun showDialog(manager: FragmentManager) {
        show(manager, StringDecoder.decode("", ""))
    }

    interface OnDismissListener {
        fun onDismiss()
    }
}
