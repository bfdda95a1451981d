/*
 * Shows ActionScreen in a modal sheet and reports the selected index. On a selection the index
 * goes to StepUtils.setThreshold, then to the listener, and the sheet closes. The other two
 * actions only dismiss.
 */
package app.slider

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.ComposeHost
import app.steps.StepUtils

class PickerDialogFragment : ModalSheetFragment() {

    private var listener: OnPickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listener = activity as? OnPickListener
        // Unlike OptionDialogFragment, this tries the activity first and uses a parent fragment
        // only as a fallback.
        if (listener == null) listener = parentFragment as? OnPickListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeHost.createView(this) {
        // StepUtils.setThreshold is called even when no listener was found.
        ActionScreen(
            onFirstAction = { dismiss() },
            onSelection = { pathIndex ->
                StepUtils.setThreshold(pathIndex)
                listener?.onPick(pathIndex)
                dismiss()
            },
            onSecondAction = { dismiss() }
        )
    }

    fun showDialog(manager: FragmentManager) {
        show(manager, StringDecoder.decode("", ""))
    }

    interface OnPickListener {
        fun onPick(pathIndex: Int)
    }
}
