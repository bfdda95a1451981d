/*
 * Asks for confirmation of one id in a modal sheet and reports that id to the hosting activity.
 * show puts the id in the arguments bundle before adding the sheet, and onCreate reads it back.
 * Confirming passes the id to the listener and dismisses, while closing any other way reports
 * nothing.
 */
package app.editstep

import androidx.fragment.app.FragmentManager
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.composeScreen

internal class SelectionDialog : ModalSheetFragment() {

    private var selectedId: Long = 0
    private var listener: SelectionListener? = null

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading from arguments lets the id survive recreation of the fragment. With no arguments
        // or no entry, the id is 0.
        selectedId = arguments?.getLong(StringDecoder.decode("", "")) ?: 0L
        listener = activity as? SelectionListener
    }

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): android.view.View =
        composeScreen {
            SelectionContent(
                onDismiss = { dismiss() },
                onConfirm = {
                    if (isAdded) {
                        listener?.onSelected(selectedId)
                        dismiss()
                    }
                }
            )
        }

    override fun onCreateDialog(savedInstanceState: android.os.Bundle?): android.app.Dialog =
        super.onCreateDialog(savedInstanceState).apply { setCanceledOnTouchOutside(false) }

    fun show(manager: FragmentManager, id: Long) {
        arguments = android.os.Bundle().apply { putLong(StringDecoder.decode("", ""), id) }
        show(manager, TAG)
    }

    interface SelectionListener { fun onSelected(id: Long) }
    companion object { @JvmField val TAG: String = StringDecoder.decode("", "") }
}
