/*
 * Shows a modal sheet whose Compose content is an EmptyState and reports the outcome through an
 * optional Callback. show() stores the callback and then adds the fragment. Confirming sets the
 * confirmed flag, calls onConfirm and dismisses. onDismiss then reports cancel only when that flag
 * is still false, so each dismissal produces either a confirm or a cancel, never both.
 */
package app.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.attrs.StringDecoder
import app.breath.LocaleHelper
import app.breath.ModalSheetFragment

internal class CancellableDialogFragment : ModalSheetFragment() {
    /**
     * onConfirm fires on the EmptyState action; cancel fires on any other dismissal of the sheet.
     */
    interface Callback {
        fun onConfirm()
        fun cancel()
    }

    /**
     * Assigned only by show(); while null, both outcomes are silently dropped.
     */
    private var callback: Callback? = null

    // Set once the user confirmed, so dismissing afterwards does not report a cancel
    private var confirmed: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LocaleHelper.createComposeView(this) {
            EmptyState {
                // This must run before dismiss(), because onDismiss reads the flag and would
                // otherwise also report a cancel after a confirm.
                confirmed = true
                callback?.onConfirm()
                dismiss()
            }
        }
    }

    fun show(
        manager: FragmentManager,
        callback: Callback? = null
    ) {
        this.callback = callback
        show(manager, FRAGMENT_TAG)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Taps outside the sheet no longer close it, so an accidental touch cannot trigger a
            // cancel.
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!confirmed) {
            callback?.cancel()
        }
    }

    companion object {
        @JvmField
        val FRAGMENT_TAG: String = StringDecoder.decode("", "")
    }
}
