package app.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.composeView

class ConfirmSheetDialogFragment : ModalSheetFragment() {
    companion object {
        @JvmField
        val TAG: String = StringDecoder.decode("", "")
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return composeView(this) {
            EmailField(
                onLeadingClick = { dismiss() },
                onTrailingClick = { dismiss() }
            )
        }
    }
    
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(true)
        }
    }
}
