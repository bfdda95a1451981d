/*
 * Shows an AlertDialog inside a modal sheet, configured through arguments. show() packs the
 * cancelable flag and optional EditIconInfo into a Bundle and sets it before adding the fragment.
 * onCreate reads them back from that Bundle, so they survive fragment recreation. Both dialog
 * actions only dismiss the sheet. Every dismissal ends in onDismiss, which sends a local
 * broadcast.
 */
package app.ui

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.attrs.StringDecoder
import app.breath.LocaleHelper
import app.breath.ModalSheetFragment
import app.main.EditIconInfo

internal class ConfirmDialogFragment3 : ModalSheetFragment() {
    private var cancelable: Boolean = false
    private var options: EditIconInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When no arguments were set, the fields keep their defaults: not cancelable and no
        // options.
        arguments?.run {
            cancelable = getBoolean(ARG_CANCELABLE, false)
            options = getParcelable(ARG_OPTIONS)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = LocaleHelper.createComposeView(this) {
        // hasCancel follows the cancelable argument. Confirm and dismiss behave identically here,
        // so listeners cannot tell which button closed the dialog.
        AlertDialog(
            info = options,
            onDismiss = { dismiss() },
            onConfirm = { dismiss() },
            hasCancel = cancelable
        )
    }

    fun show(
        manager: FragmentManager,
        cancelable: Boolean,
        options: EditIconInfo? = null
    ) {
        val args = Bundle().run {
            putBoolean(ARG_CANCELABLE, cancelable)
            // Null options leave the key absent; onCreate then reads null and the dialog gets no
            // info.
            options?.let { putParcelable(ARG_OPTIONS, it) }
            this
        }

        // Arguments are set before show(manager, tag) so they are in place when onCreate runs on
        // the added fragment.
        setArguments(args)
        show(manager, FRAGMENT_TAG)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply { setCanceledOnTouchOutside(false) }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Tell in-app listeners that the dialog was closed
        context?.run {
            // The broadcast is skipped when the fragment has already lost its context. It stays
            // inside this app's process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(StringDecoder.decode("", "")))
        }
    }

    companion object {
        @JvmField
        val FRAGMENT_TAG: String = StringDecoder.decode("", "")

        @JvmField
        val ARG_CANCELABLE: String = StringDecoder.decode("", "").ifEmpty { ::ARG_CANCELABLE.name }

        @JvmField
        val ARG_OPTIONS: String = StringDecoder.decode("", "").ifEmpty { ::ARG_OPTIONS.name }
    }
}
