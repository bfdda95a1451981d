/*
 * Shows a modal sheet for one item index and label, and logs each step to PurchaseEventTracker
 * under a key built from both. show puts the index and label in the arguments, and onCreate reads
 * them back and logs the opening. onCreateView passes the index and two callbacks to
 * showWeatherDetails inside wrap. The first callback logs and dismisses. The second logs and
 * starts a purchase through refreshItem, and a successful purchase opens ComboDetailActivity for
 * the same index.
 */
package app.dialog2

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.wrap
import app.events.PurchaseEventTracker
import app.events2.showSuccessMessageRes
import app.iap.PurchaseManager
import stepcounter.steptracker.pedometer.calorie.ui.combo.ComboDetailActivity

class ComboDialogFragment : ModalSheetFragment() {

    companion object {
        val TAG = StringDecoder.decode("", "")
        private val KEY_INDEX: String = StringDecoder.decode("", "").ifEmpty { ::KEY_INDEX.name }
        private val KEY_LABEL: String = StringDecoder.decode("", "").ifEmpty { ::KEY_LABEL.name }
        val VALUE_DEFAULT = StringDecoder.decode("", "")
        val KEY_SOURCE = StringDecoder.decode("", "")
    }

    private var shown = false
    private var itemIndex = 0
    private var label: String? = null

    /**
     * Logs the back press under the same item key as the other events from this sheet.
     */
    override fun onBackPressedHook() {
        super.onBackPressedHook()
        PurchaseEventTracker.track(activity, StringDecoder.decode("", ""), buildKey())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the index stays 0 and the label null, so buildKey gives "null_0".
        arguments?.let {
            itemIndex = it.getInt(KEY_INDEX, 0)
            label = it.getString(KEY_LABEL)
        }
        PurchaseEventTracker.track(activity, StringDecoder.decode("", ""), buildKey())
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return wrap {
            val currentTab = itemIndex
            showWeatherDetails(
                currentTab,
                {
                    // Skips logging and dismissing once the fragment is no longer attached, since
                    // activity could then be null.
                    if (isAdded) {
                        PurchaseEventTracker.track(
                            activity,
                            StringDecoder.decode("", ""),
                            buildKey()
                        )
                        dismiss()
                    }
                },
                {
                    shown = true
                    if (isAdded) {
                        PurchaseEventTracker.track(
                            activity,
                            StringDecoder.decode("", ""),
                            buildKey()
                        )
                        // The built key is passed as the label argument. Inside refreshItem the
                        // parameter is the "label_index" string, while this.label stays the raw
                        // label.
                        refreshItem(itemIndex, buildKey())
                    }
                }
            )
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    /**
     * Arguments are set before super.show so that onCreate, including on a recreated instance, can
     * read them.
     */
    fun show(manager: FragmentManager, itemIndex: Int, label: String) {
        arguments = Bundle().apply {
            putInt(KEY_INDEX, itemIndex)
            putString(KEY_LABEL, label)
        }
        super.show(manager, TAG)
    }

    /**
     * Joins the label and index with an underscore: label "home" and index 3 give "home_3".
     */
    private fun buildKey(): String {
        return "${label}_${itemIndex}"
    }

    private fun refreshItem(itemIndex: Int, label: String) {
        // When the fragment is detached it returns without starting a purchase or logging
        // anything.
        val currentActivity = activity ?: return
        PurchaseManager.purchaseWithOptions(
            currentActivity, !PurchaseManager.hasActiveProduct(),
            onNoProduct = {
                currentActivity.showSuccessMessageRes(ResourceIds.successMessage, wnd = getWindow())
            },
            onSuccess = {
                dismiss()
                ComboDetailActivity.start(
                    currentActivity,
                    StringDecoder.decode("", ""),
                    itemIndex
                )
                PurchaseEventTracker.track(currentActivity, StringDecoder.decode("", ""), label)
                if (this.label == VALUE_DEFAULT) {
                    // The stored field, not the key parameter, is compared with VALUE_DEFAULT, so
                    // the host activity closes only for that label.
                    currentActivity.finish()
                }
            }
        )
    }
}
