/*
 * Shows a discount offer as a dimmed activity, with no opening or closing animation, whose Compose
 * screen redraws from DiscountViewModel's state. The screen reports choices as IapStatus values to
 * handleEvent. Each branch either logs an event tagged with the state's from value and then buys
 * or closes, or dismisses the discount. Callers open it through launch.
 */
package stepcounter.steptracker.pedometer.calorie.ui.iap

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.ViewModelLazy
import app.ui.base.BaseActivity
import common.PaywallEntry
import app.attrs.StringDecoder
import app.events.SubscriptionEventTracker
import app.iap.DiscountViewModel
import app.iap.IapDiscountDialogUtils
import app.iap.IapStatus
import app.iap.PurchaseManager
import paywall.openPaywall
import app.iap.discountdialog.IapDiscountDialogScreen
import app.compose.setAppContent

class IapDiscountDialogActivity : BaseActivity() {

    /**
     * ViewModelLazy creates the view model on first access from this activity's store, factory and
     * creation extras, so it survives configuration changes.
     */
    private val viewModel: DiscountViewModel by
        ViewModelLazy(
            DiscountViewModel::class,
            { viewModelStore },
            { defaultViewModelProviderFactory },
            { defaultViewModelCreationExtras },
        )

    companion object {
        @JvmField
        val EVENT_ACTION_A =
            StringDecoder.decode("", "")
        @JvmField
        val EVENT_ACTION_B =
            StringDecoder.decode("", "")
        @JvmField
        val EVENT_ACTION_C =
            StringDecoder.decode("", "")
        @JvmField
        val EVENT_ACTION_D =
            StringDecoder.decode("", "")

        // The caller must pass an Activity because the intent is started from it; from is stored
        // as an extra.
        fun launch(activity: Activity, from: String) {
            val intent = Intent(activity, IapDiscountDialogActivity::class.java)
            intent.putExtra(StringDecoder.decode("", ""), from)
            activity.startActivity(intent)
        }
    }

    /**
     * Passing 0 twice removes the exit animation, matching the one removed in onCreate.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)

        // A dim amount of 0.85 on the 0 to 1 scale darkens most of the screen behind the dialog.
        window?.setDimAmount(0.85f)

        setAppContent(this) {
            val discountStatus by viewModel.state.collectAsState()

            IapDiscountDialogScreen(
                state = discountStatus,
                onEvent = { handleEvent(it) }
            )
        }
    }

    /**
     * Skipping super keeps the back key from closing the dialog, so only handleEvent's paths can
     * finish it.
     */
    override fun onBackPressed() {
        // Block back button
    }

    private fun handleEvent(event: IapStatus) {
        when (event) {
            is IapStatus.StateOne -> {
                SubscriptionEventTracker.trackSubscriptionEvent(
                    trackingContext(), EVENT_ACTION_B, viewModel.state.value.from
                )
                // Unlike the other branches, this one does not finish; the activity stays open
                // until one of these callbacks runs.
                PurchaseManager.purchaseSubscriptionForced(
                    this,
                    { showPaywall() },
                    { onPurchaseComplete() }
                )
            }
            is IapStatus.StateTwo -> {
                SubscriptionEventTracker.trackSubscriptionEvent(
                    trackingContext(), EVENT_ACTION_C, viewModel.state.value.from
                )
                finish()
            }
            is IapStatus.StateThree -> {
                // No event is logged here; the dismissal is recorded before closing.
                IapDiscountDialogUtils.dismissDiscount()
                finish()
            }
        }
    }

    private fun showPaywall() {
        // Opens the paywall with the discount-dialog entry while this activity stays open.
        openPaywall(this, PaywallEntry.DISCOUNT_DIALOG)
    }

    private fun onPurchaseComplete() {
        SubscriptionEventTracker.trackSubscriptionEvent(
            trackingContext(), EVENT_ACTION_D, viewModel.state.value.from
        )
        finish()
    }
}
