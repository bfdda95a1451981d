/*
 * Hosts a Compose purchase screen and turns its UI events and dialog callbacks into purchase,
 * restore, terms and policy actions. onCreate logs an event, draws IapScreen from the view model's
 * uiState, maps each DialogState to an action, then loads account info. Each purchase goes through
 * PurchaseManager.purchaseWithOptions, which shows the price sheet when no product exists and
 * otherwise ends in finishWithResult. purchasePending links onConfirm, onConfirm2 and the Hidden
 * event, and it changes both the waiting behaviour and the result that is reported.
 */
package stepcounter.steptracker.pedometer.calorie.ui.iap

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.lifecycleScope
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.ui.base.BaseActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast
import app.dialog.ConfirmDialogFragment
import app.dialog.PriceDialogFragment2
import app.iap.discountdialog.IapScreen
import app.events.SubscriptionEventTracker
import app.iap.DialogState
import app.iap.IapFunctionABHelper
import app.iap.IapViewModel
import app.iap.PurchaseManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.events2.showMessage
import stepcounter.steptracker.pedometer.calorie.ui.settings.MyPolicyActivity
import app.util2.IntentBuilder

class IapActivity : BaseActivity(), PriceDialogFragment2.Listener, ConfirmDialogFragment.ConfirmListener {
    /**
     * Only onConfirm sets this flag and only the Hidden event clears it. onConfirm2 reads it, so
     * calling onConfirm first makes onConfirm2 skip waiting and report success.
     */
    private var purchasePending = false
    private val viewModel by viewModels<IapViewModel>()

    override fun supportsInterstitial(): Boolean = false

    override fun onConfirm2() {
        // After onConfirm, waitForLoading is false and a successful purchase finishes with
        // success=true. Otherwise loading is awaited and success is false. With no product, the
        // price sheet reopens after a 300 ms delay.
        PurchaseManager.purchaseWithOptions(
            this,
            waitForLoading = !purchasePending,
            onNoProduct = { lifecycleScope.launch { delay(300); showSheet() } },
            onSuccess = { finishWithResult(false, purchasePending) },
        )
    }

    /**
     * onCancel closes the screen, while onCancel2 leaves it open.
     */
    override fun onCancel() = finish()

    override fun onCancel2() = Unit

    override fun onConfirm() {
        purchasePending = true
        PurchaseManager.purchaseWithOptions(
            this,
            waitForLoading = false,
            onNoProduct = { showSheet() },
            onSuccess = { finishWithResult(false, true) },
        )
    }

    // Offers the retention dialog once before leaving, if a product is available.
    override fun onBackPressed() = when {
        // Back leaves the screen when state records that the dialog already showed or no product
        // is active. Otherwise it shows the dialog and stays.
        viewModel.uiState.value.retainDialogHasShowed || !PurchaseManager.hasActiveProduct() -> super.onBackPressed()
        else -> {
            // The Empty event is sent before price and priceUnit are read from state.
            viewModel.onEvent(DialogState.Empty)
            ConfirmDialogFragment().showDialog(
                supportFragmentManager,
                viewModel.uiState.value.price,
                viewModel.uiState.value.priceUnit
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check runs in a coroutine and is not awaited, so rendering and the event log below
        // do not wait for it.
        lifecycleScope.launch {
            IapFunctionABHelper.checkEligibility()
        }
        SubscriptionEventTracker.trackSubscriptionEvent(
            this,
            StringDecoder.decode(
                "",
                ""
            ), productId
        )
        setContent {
            val state by viewModel.uiState.collectAsState()
            // Keying remember on the activity keeps one handler across recompositions, so
            // IapScreen gets a stable callback.
            val onEvent = remember(this@IapActivity) {
                fun(it: DialogState) {
                    when (it) {
                        // Visible goes through onBackPressed, so it gets the same dialog check as
                        // the back key.
                        DialogState.Visible -> onBackPressed()
                        DialogState.Failed -> startRestore()
                        DialogState.Ready -> startActivity(
                            IntentBuilder.createIntent(
                                this,
                                TermsOfUseActivity::class.java
                            )
                        )
                        DialogState.Hidden -> {
                            // Clearing the flag makes a later onConfirm2 wait for loading and
                            // report success as false.
                            purchasePending = false
                            SubscriptionEventTracker.trackSubscriptionEvent(
                                this,
                                StringDecoder.decode(
                                    "",
                                    ""
                                ), productId
                            )
                            PurchaseManager.purchaseWithOptions(
                                this,
                                onNoProduct = { showSheet() },
                                onSuccess = { finishWithResult(false, false) },
                            )
                        }

                        DialogState.Loading -> MyPolicyActivity.start(this)

                        else -> Unit
                    }
                }
            }
            IapScreen(state, onEvent = onEvent)
        }
        // Account info is requested after the content is set.
        PurchaseManager.loadAccountInfo(this)
    }

    /**
     * When both flags are true, success wins in choosing the logged event. Every branch then
     * broadcasts and finishes. Only startRestore passes retainDialogHasShowed as true.
     */
    private fun finishWithResult(retainDialogHasShowed: Boolean, success: Boolean) {
        when {
            success -> SubscriptionEventTracker.trackSubscriptionEvent(
                this,
                StringDecoder.decode(
                    "",
                    ""
                ), productId
            )

            retainDialogHasShowed -> SubscriptionEventTracker.trackSubscriptionEvent(
                this,
                StringDecoder.decode(
                    "",
                    ""
                ), productId
            )

            else -> SubscriptionEventTracker.trackSubscriptionEvent(
                this,
                StringDecoder.decode(
                    "",
                    ""
                ), productId
            )
        }
        LocalBroadcast.getInstance(this).sendBroadcast(Intent(StringDecoder.decode("", "")))
        finish()
    }

    private fun startRestore() {
        SubscriptionEventTracker.trackSubscriptionEvent(
            this,
            StringDecoder.decode(
                "",
                ""
            ), productId
        )
        lifecycleScope.launch(Dispatchers.Main) {
            // Billing is released before availability is checked. If billing is available, the
            // screen finishes through the retainDialogHasShowed branch. If not, a restore-failed
            // message is shown. Exceptions inside the try are printed and the screen stays open.
            PurchaseManager.releaseBilling(this@IapActivity)
            try {
                if (PurchaseManager.isBillingAvailable()) {
                    finishWithResult(success = false, retainDialogHasShowed = true)
                } else {
                    this@IapActivity.showMessage(getString(ResourceIds.restore_failed))
                }
            } catch (oops: Exception) {
                oops.printStackTrace()
            }
        }
    }

    private fun showSheet() {
        PriceDialogFragment2().showDialog(supportFragmentManager)
    }

    /**
     * The value is recomputed on every read, so each logged event carries the suffix current at
     * that moment.
     */
    private val productId: String
        get() = "" + IapFunctionABHelper.getReshowSuffix()
}
