/*
 * Shows a modal sheet that reads three values from its fragment arguments, hands them to a
 * composed view, and forwards the user's choice to the host activity through `Listener`. Callers
 * use `show`, which packs the values into arguments before the fragment is added; `onCreate`
 * unpacks them into the private fields that `onCreateView` then reads. Tracking events fire on
 * create, on the picker click, and on a dismissal that comes without a picker click. The
 * `actionTaken` flag is what tells these last two apart.
 */
package app.dialog2

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.attrs.StringDecoder
import app.breath.LocaleHelper
import app.breath.ModalSheetFragment
import app.events.PurchaseEventTracker

class PhotoSheetDialog : ModalSheetFragment() {
    companion object {
        /**
         * Used as the fragment tag when `show` adds the sheet to the manager.
         */
        val TAG: String = StringDecoder.decode("", "")

        /**
         * If the decoded key comes out empty, the property's own name is used instead, so each
         * argument key is always non-empty.
         */
        private val KEY_FLOAT: String = StringDecoder.decode("", "").ifEmpty { ::KEY_FLOAT.name }
        private val KEY_INT: String = StringDecoder.decode("", "").ifEmpty { ::KEY_INT.name }
        private val KEY_STRING: String = StringDecoder.decode("", "").ifEmpty { ::KEY_STRING.name }

    }

    /**
     * Set only by the picker click, and read in `onDismiss` to skip the no-action event.
     */
    private var actionTaken = false

    interface Listener {
        fun onChoosePhoto()

        fun onTakePhoto()
    }

    private var listener: Listener? = null
    private var spacing: Float = 0f
    private var selectedIndex: Int = 0
    private var title: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        PurchaseEventTracker.trackPurchaseEvent(context, StringDecoder.decode("", ""))

        // Stays null when the host activity does not implement `Listener`, so every callback below
        // becomes a no-op rather than a crash.
        listener = activity as? Listener

        // Missing arguments or keys leave the defaults 0f, 0 and "".
        arguments?.let {
            spacing = it.getFloat(KEY_FLOAT, 0f)
            selectedIndex = it.getInt(KEY_INT, 0)
            title = it.getString(KEY_STRING, "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return LocaleHelper.createComposeView(this@PhotoSheetDialog) {
            // Each stored field is passed under a differently named parameter: `spacing`,
            // `selectedIndex` and `title` go in that order.
            showSummary(
                totalCheckins = spacing,
                missedDays = selectedIndex,
                missedDetail = title,
                onDismiss = {
                    if (isAdded) {
                        // This path does not set `actionTaken`, so the later `onDismiss` still
                        // records the no-action event.
                        listener?.onTakePhoto()
                        dismiss()
                    }
                },
                onPickerClick = {
                    actionTaken = true
                    PurchaseEventTracker.trackPurchaseEvent(context, StringDecoder.decode("", ""))
                    if (isAdded) {
                        // The `isAdded` check means the listener and `dismiss` run only while the
                        // fragment is attached.
                        listener?.onChoosePhoto()
                        dismiss()
                    }
                }
            )
        }
    }

    fun show(
        manager: androidx.fragment.app.FragmentManager,
        spacing: Float,
        selectedIndex: Int,
        title: String
    ) {
        // Arguments must be set before `super.show` adds the fragment, because `onCreate` reads
        // them from there.
        arguments = Bundle().apply {
            putFloat(KEY_FLOAT, spacing)
            putInt(KEY_INT, selectedIndex)
            putString(KEY_STRING, title)
        }
        super.show(manager, TAG)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Any dismissal without a prior picker click, including back or outside taps, logs this
        // event once per dismiss.
        if (!actionTaken) {
            PurchaseEventTracker.trackPurchaseEvent(context, StringDecoder.decode("", ""))
        }
        super.onDismiss(dialog)
    }
}
