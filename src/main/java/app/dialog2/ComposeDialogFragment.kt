/*
 * Shows a modal sheet whose Compose content is built by freezeDialog, and records purchase events
 * when the sheet is created and when it closes. The content receives two callbacks: one only
 * dismisses, and the other records a dismiss event, sets dismissHandled, then dismisses. onDismiss
 * records its own event only while that flag is false, so a close through the dismiss-request
 * callback is recorded once.
 */
package app.dialog2

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.fragment.app.FragmentManager
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.createComposeView
import app.events.PurchaseEventTracker

class ComposeDialogFragment : ModalSheetFragment() {
    interface Listener

    companion object {
       val TAG  = StringDecoder.decode("", "")
    }

    // Set when the dismiss action has already been tracked, so onDismiss does not track it again.
    private var dismissHandled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PurchaseEventTracker.trackPurchaseEvent(activity,
            StringDecoder.decode("", ""))
        requireActivity()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return createComposeView(this) {
            // Keyed on the fragment, so the same lambda is reused across recompositions.
            val handlePurchaseClick = remember(this@ComposeDialogFragment) {
                {
                    // Skips dismiss() once the fragment is no longer attached.
                    if (isAdded){
                        dismiss()
                    }
                }
            }
            val handleDismissRequest = remember(this@ComposeDialogFragment) {
                {
                    // Set before dismiss(), so the onDismiss that follows sees it and skips its
                    // own event.
                    dismissHandled = true
                    PurchaseEventTracker.trackPurchaseEvent(activity,
                        StringDecoder.decode("", ""))

                    if (isAdded){
                        dismiss()
                    }
                }
            }
            freezeDialog(handlePurchaseClick,handleDismissRequest)
        }
    }


    fun showDialog(fragmentManager: FragmentManager) {
        // TAG identifies this sheet in the fragment manager.
        show(fragmentManager, TAG)
    }

    override fun onDismiss(dialog: DialogInterface) {
        if (!dismissHandled) {
            PurchaseEventTracker.trackPurchaseEvent(activity,
                StringDecoder.decode("", ""))
        }
        super.onDismiss(dialog)
    }



}
