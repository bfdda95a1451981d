/*
 * Shows a modal sheet whose Compose content reports confirmation to an optional listener, and
 * sends a local broadcast whenever the sheet closes unless it was closed through dismissQuietly.
 * show() stores the listener and then displays the sheet, onCreateView builds the content, and
 * onDismiss checks the quiet flag that dismissQuietly sets just before it calls dismiss().
 */
package app.ui

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.attrs.StringDecoder
import app.breath.ComposeViewHelper
import app.breath.ModalSheetFragment

class BroadcastDismissDialogFragment : ModalSheetFragment() {
    private var listener: DismissListener? = null
    /**
     * Set only by dismissQuietly and never reset, so once it is set, this instance sends no
     * broadcast on any later dismissal.
     */
    private var dismissedQuietly = false
    private var confirmed = false

    companion object {
        val TAG = StringDecoder.decode("", "")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeViewHelper.create(this) { NameField(
            onDismiss = { dismiss() },
            onConfirm = {
                confirmed = true
                listener?.onDismiss()
            },
        )
    }

    /**
     * サイレントにダイアログを閉じる（ブロードキャストを送信しない）
     */
    fun dismissQuietly() {
        // When no dialog is showing, the flag is left unset and nothing happens.
        if (dialog?.isShowing == true) {
            dismissedQuietly = true
            dismiss()
        }
    }

    private fun sendDismissBroadcast() {
        // With no attached context, for example after detach, no broadcast is sent.
        context?.let { ctx ->
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(
                Intent(
                    StringDecoder.decode("","")
                )
            )
        }
    }

    fun show(manager: FragmentManager, listener: DismissListener? = null) {
        // The listener lives only in this field, so a fragment recreated by the system has none.
        this.listener = listener
        show(manager, TAG)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        // Every other dismissal, including one by the back key, sends the broadcast.
        if (!dismissedQuietly) {
            sendDismissBroadcast()
        }
    }

    interface DismissListener {
        fun onDismiss()
    }
}
