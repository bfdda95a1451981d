/*
 * Modal sheet hosting a PageCounter. A count change is reported once to a SelectionListener and
 * then closes the sheet, while the other two PageCounter callbacks close it without reporting
 * anything. Every close uses dismissAllowingStateLoss, so dismissing does not throw if the host's
 * state has already been saved.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentManager
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment

class SelectionDialog : ModalSheetFragment() {

    private lateinit var listener: SelectionListener

    interface SelectionListener {
        fun onSelected(index: Int)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ComposeView {
        return ComposeView(requireContext()).apply {
            setContent {
                PageCounter(onAction = {
                    this@SelectionDialog.dismissAllowingStateLoss()
                }, onCountChanged = { index ->
                    selectAndClose(index)
                }, onDismiss = {
                    this@SelectionDialog.dismissAllowingStateLoss()
                })
            }
        }
    }

    fun showWithListener(manager: FragmentManager, listener: SelectionListener) {
        this.listener = listener
        show(manager, StringDecoder.decode("", ""))
    }

    private fun selectAndClose(index: Int) {
        // The check stops a dialog shown without showWithListener from throwing on the
        // uninitialized lateinit field, and the sheet still closes.
        if (::listener.isInitialized) listener.onSelected(index)
        this@SelectionDialog.dismissAllowingStateLoss()

    }
}
