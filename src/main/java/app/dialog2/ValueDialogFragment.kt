/*
 * Shows a modal sheet built around OnboardingDialog for a current value, its bounds and an
 * editable flag. It logs the opening, the confirmation and any close without confirmation. show
 * packs the four values into the arguments, onCreate restores them and looks up the host activity
 * as a Listener, and onCreateView hands copies of them to the dialog. The confirmed flag links the
 * confirm callback to onDismiss, so onDismiss logs only closes that came before confirmation.
 */
package app.dialog2

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.wrap
import app.events.PurchaseEventTracker

class ValueDialogFragment : ModalSheetFragment() {

    companion object {
        val TAG: String = StringDecoder.decode("", "").ifEmpty { ::TAG.name }
        private val KEY_CURRENT: String = StringDecoder.decode("", "").ifEmpty { ::KEY_CURRENT.name }
        private val KEY_MAX: String = StringDecoder.decode("", "").ifEmpty { ::KEY_MAX.name }
        private val KEY_MIN: String = StringDecoder.decode("", "").ifEmpty { ::KEY_MIN.name }
        private val KEY_EDITABLE: String = StringDecoder.decode("", "").ifEmpty { ::KEY_EDITABLE.name }
    }

    interface Listener {
        fun onValueConfirmed()
    }

    private var host: Listener? = null
    private var currentValue = 0
    private var maxValue = 0
    private var minValue = 0
    private var editable = false
    private var confirmed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PurchaseEventTracker.track(context, StringDecoder.decode("", ""))
        // This is null when the activity does not implement Listener, and then confirming notifies
        // no one.
        host = activity as? Listener
        arguments?.let {
            currentValue = it.getInt(KEY_CURRENT, 0)
            maxValue = it.getInt(KEY_MAX, 0)
            minValue = it.getInt(KEY_MIN, 0)
            editable = it.getBoolean(KEY_EDITABLE, false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return wrap {
            val currentValue = currentValue
            val maxValue = maxValue
            val minValue = minValue
            val editable = editable
            // The dialog takes current, min, max in that order, while show takes max before min.
            OnboardingDialog(
                currentValue,
                minValue,
                maxValue,
                isLastStep = editable,
                onClickClose = {
                    if (isAdded) {
                        dismiss()
                    }
                },
                onClickGotIt = {
                    confirmed = true
                    PurchaseEventTracker.track(context, StringDecoder.decode("", ""))
                    if (isAdded) {
                        // confirmed was already set, even if the fragment is detached, so
                        // onDismiss will not log this as a close. Only a non-editable value
                        // notifies the host, and an editable one just closes the sheet.
                        if (!this@ValueDialogFragment.editable) {
                            host?.onValueConfirmed()
                        }
                        dismiss()
                    }
                }
            )
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // A close button tap, a back press or any other dismissal before confirmation reaches here
        // with confirmed still false and is logged once.
        if (!confirmed) {
            PurchaseEventTracker.track(context, StringDecoder.decode("", ""))
        }
        super.onDismiss(dialog)
    }

    fun show(
        manager: FragmentManager,
        currentValue: Int,
        maxValue: Int,
        minValue: Int,
        editable: Boolean
    ) {
        // onCreate reads missing keys back as 0 and false.
        arguments = Bundle().apply {
            putInt(KEY_CURRENT, currentValue)
            putInt(KEY_MAX, maxValue)
            putInt(KEY_MIN, minValue)
            putBoolean(KEY_EDITABLE, editable)
        }
        super.show(manager, TAG)
    }
}
