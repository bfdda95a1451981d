/*
 * Presents ClearDataConfirmDialog in a modal sheet and reports a confirmation to the hosting
 * activity. The listener is resolved once in onCreate, and onCreateView hosts the Compose content
 * through ComposeHost. Dismiss, confirm and cancel all close the sheet with
 * dismissAllowingStateLoss, which does not throw when the host state is already saved.
 */
package app.slider

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.ComposeHost
import app.customization.ClearDataConfirmDialog

class ActionDialogFragment2 : ModalSheetFragment() {

    private var listener: OnConfirmListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays null when the activity does not implement OnConfirmListener, so confirming then
        // only closes the sheet.
        listener = activity as? OnConfirmListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeHost.createView(this) {
        ClearDataConfirmDialog(
            onDismiss = { dismissAllowingStateLoss() },
            onConfirm = {
                listener?.onConfirm()
                dismissAllowingStateLoss()
            },
            onCancel = { dismissAllowingStateLoss() }
        )
    }

    fun showDialog(manager: FragmentManager) {
        show(manager, StringDecoder.decode("", ""))
    }

    interface OnConfirmListener {
        fun onConfirm()
    }
}
