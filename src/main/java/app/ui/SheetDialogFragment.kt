/*
 * Shows a modal sheet with two actions. Cancel only dismisses it. Confirm opens the file manager,
 * calls the optional callback and then dismisses. Both actions use dismissAllowingStateLoss, so
 * they still close the sheet after its state has been saved. When the fragment is destroyed, it
 * sends a local broadcast unless the caller passed dismissWithAction as true. Neither field is
 * saved with the fragment, so an instance recreated by the system has no callback and broadcasts
 * on destroy.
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
import app.breath.LocaleHelper
import app.breath.ModalSheetFragment
import app.steps.AppSettings

internal class SheetDialogFragment : ModalSheetFragment() {

    private var callback: Callback? = null
    private var dismissWithAction = false

    /**
     * Stores the fields before showing, because onDestroy and the confirm action read them later.
     */
    fun show(
        manager: FragmentManager,
        dismissWithAction: Boolean,
        callback: Callback? = null
    ) {
        this.callback = callback
        this.dismissWithAction = dismissWithAction
        show(manager, TAG)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LocaleHelper.createComposeView(this) {
            ContentScreen(
                {
                    dismissAllowingStateLoss()
                },
                {
                    // With no context, the whole confirm action does nothing. That includes the
                    // callback, and the sheet stays open.
                    context?.let {
                        AppSettings.openFileManager(it)
                        callback?.onConfirm()
                        dismissAllowingStateLoss()
                    }
                }
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        context?.let {
            // The flag is set only by the caller in show. The confirm action does not change it.
            if (!dismissWithAction) {
                LocalBroadcastManager.getInstance(it)
                    .sendBroadcast(Intent(StringDecoder.decode("", "")))
            }
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Touching outside the sheet does not cancel it.
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(false)
        }
    }

    fun interface Callback {
        fun onConfirm()
    }

    companion object {
        val TAG: String = StringDecoder.decode("", "")
    }
}
