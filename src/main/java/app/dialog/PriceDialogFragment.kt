/*
 * A modal sheet fragment that takes the price, price unit and a style tag through its arguments
 * and shows them with priceCard. Button clicks are reported to the hosting activity when that
 * activity implements Listener. Creation, confirm, close and back press each record a subscription
 * event tagged by getLogTag. show must be used so the arguments exist before onCreate reads them.
 * Touches outside the sheet do not cancel it.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.composeView
import app.events.SubscriptionEventTracker
import app.iap.IapFunctionABHelper
import app.iap.RegionHelper

class PriceDialogFragment : ModalSheetFragment() {

    private var listener: Listener? = null
    private var price: String = ""
    private var priceUnit: String = ""
    private var styleAb: String = ""

    /**
     * The tag joins three parts with no separator: the style tag, the reshow suffix and the region
     * description.
     */
    private fun getLogTag() =
        styleAb + IapFunctionABHelper.getReshowSuffix() + RegionHelper.describeRegion()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the activity does not implement Listener, the safe cast yields null, and clicks still
        // track and dismiss.
        listener = activity as? Listener
        // Missing arguments or missing keys leave each field as an empty string.
        arguments?.let {
            price = it.getString(KEY_PRICE, "")
            priceUnit = it.getString(KEY_PRICE_UNIT, "")
            styleAb = it.getString(KEY_STYLE_AB, "")
        }
        SubscriptionEventTracker.trackSubscriptionEvent(context, StringDecoder.decode("", ""), getLogTag())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = composeView(this) {
        priceCard(price, priceUnit, {
            // The isAdded guard skips tracking, callbacks and dismiss once the fragment is
            // detached, for example on a second tap after dismissal has begun.
            if (isAdded) {
                SubscriptionEventTracker.trackSubscriptionEvent(context, StringDecoder.decode("", ""), getLogTag())
                listener?.onConfirm()
                dismiss()
            }
        }, {
            if (isAdded) {
                SubscriptionEventTracker.trackSubscriptionEvent(context, StringDecoder.decode("", ""), getLogTag())
                listener?.onDismiss()
                dismiss()
            }
        })
    }

    fun show(
        manager: FragmentManager,
        price: String,
        priceUnit: String,
        styleAb: String,
    ) {
        // The arguments are set before super.show, so onCreate finds them. They are also kept when
        // the fragment is recreated.
        Bundle().run {
            putString(KEY_PRICE, price)
            putString(KEY_PRICE_UNIT, priceUnit)
            putString(KEY_STYLE_AB, styleAb)
            arguments = this
        }
        super.show(manager, TAG)
    }

    override fun onBackPressedHook() {
        super.onBackPressedHook()
        // The event is recorded after the base back handling runs.
        SubscriptionEventTracker.trackSubscriptionEvent(context, StringDecoder.decode("", ""), getLogTag())
    }

    override fun isCancelable() = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).also {
            // Together with isCancelable returning false, this stops outside touches from closing
            // the sheet.
            it.setCanceledOnTouchOutside(false)
        }

    interface Listener {
        fun onConfirm()
        fun onDismiss()
    }

    companion object {
        /**
         * If decoding yields an empty string, ifEmpty falls back to the property's own name, for
         * example "TAG".
         */
        @JvmField
        val TAG: String = StringDecoder.decode("", "").ifEmpty { ::TAG.name }
        @JvmField
        val KEY_PRICE: String = StringDecoder.decode("", "").ifEmpty { ::KEY_PRICE.name }
        @JvmField
        val KEY_PRICE_UNIT: String = StringDecoder.decode("", "").ifEmpty { ::KEY_PRICE_UNIT.name }
        @JvmField
        val KEY_STYLE_AB: String = StringDecoder.decode("", "").ifEmpty { ::KEY_STYLE_AB.name }
    }
}
