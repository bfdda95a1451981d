/*
 * Shows a Compose-based modal sheet with two actions: one runs the caller's dismiss listener and
 * then closes the sheet, and the other only closes it. The show overload stores the listener
 * before it displays the sheet.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.createComposeView

class ConfirmSheet : ModalSheetFragment() {

    interface DismissListener {
        fun onDismissed()
    }

    /**
     * This is held only in memory. If the sheet is shown without this show overload, it stays null
     * and the first action just closes the sheet.
     */
    private var dismissListener: DismissListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return createComposeView(this) {
            DialogContent(
                { dismissListener?.onDismissed(); dismiss() },
                { dismiss() }
            )
        }
    }

    fun show(manager: FragmentManager, listener: DismissListener) {
        dismissListener = listener
        show(manager, StringDecoder.decode("", ""))
    }
}
