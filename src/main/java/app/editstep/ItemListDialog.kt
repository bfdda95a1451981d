/*
 * Shows a FAQ list in a modal sheet and passes the chosen entry back to the hosting activity.
 * Creation finds the listener and logs an opening event. Picking an entry logs a second event with
 * the entry's id, forwards the entry and dismisses; the close action only dismisses.
 */
package app.editstep

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.composeScreen
import app.chat.FaqItem
import app.events.UserCounter

internal class ItemListDialog : ModalSheetFragment() {
    private var listener: ItemSelectionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the activity is checked. If it does not implement the interface, listener stays
        // null, and selections are still logged and closed but go nowhere.
        listener = activity as? ItemSelectionListener
        UserCounter.logEvent(activity, StringDecoder.decode("", ""))
    }

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: android.os.Bundle?,
    ): android.view.View =
        composeScreen {
            FaqScreen(
                onClickClose = {
                    if (isAdded) {
                        dismiss()
                    }
                },
                onFaqSelected = { item ->
                    if (isAdded) {
                        // The id is logged before delivery, so the event is recorded even when
                        // there is no listener.
                        UserCounter.logEvent(activity, StringDecoder.decode("", ""), item.id.toString())
                        listener?.onItemSelected(item)
                        dismiss()
                    }
                },
            )
        }

    fun show(manager: FragmentManager) = show(manager, TAG)

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
    }

    interface ItemSelectionListener {
        fun onItemSelected(item: FaqItem)
    }

    companion object {
        @JvmField
        val TAG: String = StringDecoder.decode("", "")
    }
}
