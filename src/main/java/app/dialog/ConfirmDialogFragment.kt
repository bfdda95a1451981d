/*
 * Shows a modal sheet that asks the user to confirm a price, with the price and its unit passed in
 * through the fragment arguments by showDialog. onCreate reads those arguments and takes the host
 * activity as the listener, then the composed content routes the user's choice to onConfirm or
 * onCancel. The confirmed flag is set only on the confirm path, and onDismiss checks it so a
 * separate event is tracked only when the sheet closes without confirmation.
 */
package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.createComposeView
import app.events.SubscriptionEventTracker

internal class ConfirmDialogFragment : ModalSheetFragment() {

    interface ConfirmListener {
        fun onConfirm()
        fun onCancel()
    }

    private var listener: ConfirmListener? = null
    private var confirmed = false
    private var firstValue = ""
    private var secondValue = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is null when the host activity doesn't implement ConfirmListener, and the listener
        // calls below are then skipped.
        listener = activity as? ConfirmListener
        SubscriptionEventTracker.trackSubscriptionEvent(activity, StringDecoder.decode("", ""))
        val args = arguments
        // Arguments are absent if the fragment was shown without showDialog, and both values then
        // stay empty strings.
        if (args != null) {
            firstValue = args.getString(KEY_FIRST_ARG, "")
            secondValue = args.getString(KEY_SECOND_ARG, "")
        }
    }

    /**
     * Reports the sheet as not cancelable; outside touches are also turned off in onCreateDialog.
     */
    override fun isCancelable(): Boolean {
        return false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val d = super.onCreateDialog(savedInstanceState)
        d.setCanceledOnTouchOutside(false)
        return d
    }

    override fun onDismiss(dialog: DialogInterface) {
        // This also runs after a confirmation, because the confirm path calls dismiss(). The flag
        // limits this event to closes without confirmation, which includes the cancel path.
        if (!confirmed) {
            SubscriptionEventTracker.trackSubscriptionEvent(activity, StringDecoder.decode("", ""))
        }
        super.onDismiss(dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return createComposeView {
            // On confirm, the flag is set before dismiss(), so onDismiss sees it and skips its
            // event. On cancel, dismiss() runs first and the listener hears onCancel afterwards.
            priceDialogContent(
                price = firstValue,
                priceUnit = secondValue,
                onDismiss = {
                    dismiss()
                    listener?.onCancel()
                },
                onConfirm = {
                    SubscriptionEventTracker.trackSubscriptionEvent(activity, StringDecoder.decode("", ""))
                    confirmed = true
                    listener?.onConfirm()
                    dismiss()
                }
            )
        }
    }

    fun showDialog(fragmentManager: FragmentManager, firstArg: String, secondArg: String) {
        val args = Bundle()
        args.putString(KEY_FIRST_ARG, firstArg)
        args.putString(KEY_SECOND_ARG, secondArg)
        // Arguments must be set before show so that onCreate finds them; they are also kept when
        // the fragment is recreated.
        arguments = args
        super.show(fragmentManager, StringDecoder.decode("", ""))
    }

    companion object {
        /**
         * A decoded key that comes out empty is replaced by the property's own name, so neither
         * key is ever empty.
         */
        @JvmField
        val KEY_FIRST_ARG: String = StringDecoder.decode("", "").ifEmpty { ::KEY_FIRST_ARG.name }

        @JvmField
        val KEY_SECOND_ARG: String = StringDecoder.decode("", "").ifEmpty { ::KEY_SECOND_ARG.name }
    }
}
