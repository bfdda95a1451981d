/*
 * Shows a modal sheet whose content is a Compose CounterPanel, built through LocaleHelper's
 * compose view. Callers open it with show, which stores the DismissListener before the sheet
 * appears. The listener is invoked only from the confirm callback; the cancel callback goes
 * straight to i2 without it. Taps outside the dialog do not cancel it.
 */
package app.settings

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.fragment.app.FragmentManager
import app.attrs.StringDecoder
import app.breath.LocaleHelper
import app.breath.ModalSheetFragment

class PickerDialogFragment : ModalSheetFragment() {
    private var listener: DismissListener? = null

    interface DismissListener {
        fun onDismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = LocaleHelper.createComposeView(this) {
        composeContent()
    }

    fun show(fragmentManager: FragmentManager, listener: DismissListener) {
        this.listener = listener
        show(fragmentManager, StringDecoder.decode("", ""))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            // Only outside taps are blocked here; back-press cancelling is left as the base dialog
            // sets it.
            setCanceledOnTouchOutside(false)
        }

    @Composable
    private fun composeContent() {
        // Keying remember on the fragment keeps the same lambdas across recompositions, so
        // CounterPanel receives stable callbacks.
        val onCancel = remember(this) { { i2() } }
        val onConfirm = remember(this) {
            {
                // The listener is called before j2 while this fragment still holds it.
                listener?.onDismiss()
                j2()
            }
        }

        CounterPanel(onCancel, onConfirm)
    }
}
