/*
 * Shows a modal sheet of photo actions and reports the user's choice to the listener passed to
 * showDialog; every button closes the sheet.
 */
package app.slider

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.attrs.StringDecoder
import app.breath.ComposeViews
import app.breath.ModalSheetFragment

class ActionDialogFragment : ModalSheetFragment() {

    interface ActionListener {
        fun onFirstAction()
        fun onSecondAction()
    }

    /**
     * Set only by showDialog; while it is null, the buttons just close the sheet.
     */
    private var listener: ActionListener? = null

    fun showDialog(manager: FragmentManager, listener: ActionListener) {
        this.listener = listener
        show(manager, StringDecoder.decode("", ""))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = ComposeViews.create(this) {
        // Taking a photo maps to onSecondAction and choosing one maps to onFirstAction; the
        // listener runs before dismiss.
        PhotoSheet(
            onClickTakePhoto = { listener?.onSecondAction(); dismiss() },
            onCLickChoosePhoto = { listener?.onFirstAction(); dismiss() },
            onClickCancel = { dismiss() }
        )
    }
}
