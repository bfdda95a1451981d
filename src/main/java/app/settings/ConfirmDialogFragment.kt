/*
 * Shows a modal three-way prompt and passes the user's answer to a listener given through show.
 * show stores the listener before the sheet opens, and every prompt callback ends by dismissing
 * the sheet.
 */
package app.settings

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.composeView

class ConfirmDialogFragment : ModalSheetFragment() {

    interface ConfirmListener {
        fun onConfirm()
        fun onCancel()
    }

    /**
     * Set only by show and not put in arguments, so while it is null the answer callbacks only
     * dismiss.
     */
    private var listener: ConfirmListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        composeView(this) {
            // The first callback only dismisses, the second reports confirm and the trailing one
            // reports cancel.
            RowThreePrompt({ dismiss() }, {
                listener?.onConfirm(); dismiss()
            }) {
                listener?.onCancel(); dismiss()
            }
        }

    fun show(fm: FragmentManager, listener: ConfirmListener) {
        this.listener = listener
        show(fm, StringDecoder.decode("", ""))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dlg = super.onCreateDialog(savedInstanceState)
        // Taps outside the dialog do not dismiss it
        dlg.setCanceledOnTouchOutside(false)
        return dlg
    }
}
