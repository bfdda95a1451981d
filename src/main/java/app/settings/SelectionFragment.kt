/*
 * A bottom-sheet fragment that hosts a language selector and reports the chosen value to a
 * caller-supplied listener. Callers open it through showPicker, which stores the listener before
 * showing the sheet.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.breath.LocaleHelper
import app.breath.ModalSheetFragment
import app.attrs.StringDecoder as u_2

class SelectionFragment : ModalSheetFragment() {

    interface SelectionListener {
        fun onSelected(selected: String)
    }

    private var listener: SelectionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Choosing an item forwards it to the listener, if one is set, and then dismisses; back
        // and close only dismiss.
        return LocaleHelper.createContentView(this, { languageSelectorHost(onBack = { dismiss() }, onSelected = {
            listener?.onSelected(it)
            dismiss()
        }, onClose = { dismiss() }) })
    }

    fun showPicker(
        manager: FragmentManager,
        listener: SelectionListener
    ) {
        // Must be set before show so the selection callback can reach it.
        this.listener = listener
        show(manager, u_2.a("", ""))
    }
}
