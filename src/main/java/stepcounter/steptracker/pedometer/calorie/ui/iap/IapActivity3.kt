/*
 * This activity hosts a Compose purchase screen driven by RemoveAdsViewModel state. It turns
 * screen events, price-dialog callbacks and back presses into PurchaseManager calls, tracking
 * events and navigation. Each purchase call gets two callbacks: the first reopens the exit dialog,
 * and the second records a result and leaves. Two mutable flags, isPurchaseFlow and
 * finishOnResume, are set by whichever path starts a purchase. They are read later by planSuffix,
 * the dialog callbacks and showResultAndFinish, so they must be set before the purchase call they
 * describe. Every finish() in the class goes through openGuideAndFinish.
 */
package stepcounter.steptracker.pedometer.calorie.ui.iap

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.lifecycleScope
import app.attrs.StringDecoder
import app.dialog.PriceDialogFragment
import app.dialog.PriceDialogFragment2
import app.events.SubscriptionEventTracker
import app.iap.FlowEvent
import app.iap.IapAbHelper
import app.iap.IapFunctionABHelper
import app.iap.PurchaseManager
import app.iap.RegionHelper
import app.iap.RemoveAdsViewModel
import app.iap.discountdialog.IapScreen
import app.remoteconfig.RemoteConfig
import app.ui.base.BaseActivity
import app.util2.IntentBuilder
import stepcounter.steptracker.pedometer.calorie.ui.guide.GuideNewActivity
import stepcounter.steptracker.pedometer.calorie.ui.settings.MyPolicyActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class IapActivity3 : BaseActivity(), PriceDialogFragment2.Listener,
    PriceDialogFragment.Listener {
    /**
     * The state is read synchronously through state.value by the handlers, while the Compose block
     * collects it to recompose.
     */
    private val viewModel by viewModels<RemoveAdsViewModel>()

    /**
     * True selects purchaseProductWithFlag and the year-trial flag. Retry sets it false, which
     * switches planSuffix and onConfirm2 to purchaseProduct and the month-trial flag.
     */
    private var isPurchaseFlow = true
    /**
     * Only onDismiss sets this to true. It makes onCancel2 leave the screen, and it makes
     * onConfirm2's second callback take the toastEnabled branch of showResultAndFinish.
     */
    private var finishOnResume = false
    /**
     * This is set once in onCreate from an intent extra. When true, the Open event always shows
     * the price dialog.
     */
    private var fromIntent = false

    private val messagePrefix: String
        get() = StringDecoder.decode(
            "",
            ""
        )


    /**
     * The value is evaluated once on first access, so the result stays fixed for the life of this
     * activity.
     */
    private val premiumCheck: Boolean by lazy { checkPremiumAccess() }

    private fun checkPremiumAccess(): Boolean {
        return RemoteConfig.isIapRetentionDiscountAbOpen
    }

    /**
     * One of four strings is chosen from the flow and trial availability. For example,
     * isPurchaseFlow false with canMonthTrial true yields the third string.
     */
    private val planSuffix: String
        get() = if (isPurchaseFlow) {
            if (viewModel.state.value.canYearTrial) StringDecoder.decode(
                "",
                ""
            ) else StringDecoder.decode(
                "",
                ""
            )
        } else {
            if (viewModel.state.value.canMonthTrial) StringDecoder.decode(
                "",
                ""
            ) else StringDecoder.decode(
                "",
                ""
            )
        }

    override fun supportsInterstitial(): Boolean {
        return false
    }

    private fun showExitDialog() {
        PriceDialogFragment2().showDialog(supportFragmentManager)
    }

    /**
     * The message is the prefix plus the toggle label for hasRetentionDialog. When suffixOnly is
     * true, planSuffix goes in before the reshow suffix and the region description; otherwise
     * planSuffix is left out.
     */
    private fun buildMessage(suffixOnly: Boolean): String {
        val state = viewModel.state.value
        val sb = StringBuilder(messagePrefix).append(
            ""
        ).append( IapAbHelper.toggleLabel(state.hasRetentionDialog))
        return if (suffixOnly) {
            sb.append(
                ""
            ).append(planSuffix).append( IapFunctionABHelper.getReshowSuffix()).append(RegionHelper.describeRegion()).toString()
        } else {
            sb.append( IapFunctionABHelper.getReshowSuffix()).append(RegionHelper.describeRegion()).toString()
        }
    }

    private fun openGuideAndFinish() {
        GuideNewActivity.startMain(this, premiumCheck)
        finish()
    }

    /**
     * Exactly one event is tracked, with skipResponseReport taking priority over toastEnabled. For
     * example, Refresh passes (false, true) and gets the region event, and onDismiss passes (true,
     * false) and gets an inline message without the toggle label. Navigation follows in every
     * case.
     */
    private fun showResultAndFinish(toastEnabled: Boolean, skipResponseReport: Boolean) {
        when {
            skipResponseReport -> SubscriptionEventTracker.trackSubscriptionEvent(
                applicationContext,
                StringDecoder.decode(
                    "",
                    ""
                ),
                RegionHelper.getRegionOrDefault()
            )

            toastEnabled -> SubscriptionEventTracker.trackSubscriptionEvent(
                applicationContext,
                StringDecoder.decode(
                    "",
                    ""
                ),
                messagePrefix + "" + planSuffix + IapFunctionABHelper.getReshowSuffix()
            )

            else -> SubscriptionEventTracker.trackSubscriptionEvent(
                applicationContext,
                StringDecoder.decode(
                    "",
                    ""
                ),
                buildMessage(true)
            )
        }
        openGuideAndFinish()
    }

    // Shows the exit dialog after a short delay.
    private fun scheduleDelayedDialog() {
        // The coroutine runs in lifecycleScope, so it is cancelled if the activity is destroyed
        // within the 300 ms.
        lifecycleScope.launch {
            delay(300)
            showExitDialog()
        }
    }

    /**
     * This repeats the purchase for the current flow. The flag passed is true only when the
     * matching trial is unavailable; for example, canYearTrial false passes true.
     */
    override fun onConfirm2() {
        val isYear: Boolean
        if (isPurchaseFlow) {
            isYear = !viewModel.state.value.canYearTrial
            PurchaseManager.purchaseProductWithFlag(
                this,
                isYear,
                { scheduleDelayedDialog() },
                { showResultAndFinish(finishOnResume, false) })
        } else {
            isYear = !viewModel.state.value.canMonthTrial
            PurchaseManager.purchaseProduct(
                this,
                isYear,
                { scheduleDelayedDialog() },
                { showResultAndFinish(finishOnResume, false) })
        }
    }

    /**
     * When the flow did not start from onDismiss, cancelling only closes the dialog and the user
     * stays on this screen.
     */
    override fun onCancel2() {
        if (finishOnResume) {
            openGuideAndFinish()
        }
    }

    /**
     * This applies the same test as the Open branch's fallback: a RemoveAdsClick event is sent
     * only when premiumCheck holds in the global region.
     */
    override fun onConfirm() {
        if (premiumCheck && RegionHelper.isGlobalRegion()) {
            viewModel.onEvent(FlowEvent.RemoveAdsClick)
        } else {
            openGuideAndFinish()
        }
    }

    /**
     * A year-flow purchase is forced with the flag false. finishOnResume is set to true so that a
     * later cancel on the exit dialog leaves the screen.
     */
    override fun onDismiss() {
        isPurchaseFlow = true
        finishOnResume = true
        PurchaseManager.purchaseProductWithFlag(
            this,
            false,
            { showExitDialog() },
            { showResultAndFinish(true, false) })
    }

    /**
     * The handler only records an event, choosing it by showDiscountPage, and the activity stays
     * open.
     */
    override fun onBackPressed() {
        if (viewModel.state.value.showDiscountPage) {
            SubscriptionEventTracker.trackSubscriptionEvent(
                applicationContext,
                StringDecoder.decode(
                    "",
                    ""
                ),
                RegionHelper.getRegionOrDefault()
            )
        } else {
            SubscriptionEventTracker.trackSubscriptionEvent(
                applicationContext,
                StringDecoder.decode(
                    "",
                    ""
                ),
                buildMessage(false)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The eligibility check runs concurrently; the tracking below does not wait for it.
        lifecycleScope.launch {
            IapFunctionABHelper.checkEligibility()
        }
        // This message is built from the state value at creation time, before the screen has
        // collected any updates.
        SubscriptionEventTracker.trackSubscriptionEvent(
            applicationContext,
            StringDecoder.decode(
                "",
                ""
            ),
            buildMessage(false)
        )
        this.fromIntent = intent.getBooleanExtra(StringDecoder.decode(
            "",
            ""
        ), false)
        if (premiumCheck) {
            SubscriptionEventTracker.trackSubscriptionEvent(
                applicationContext,
                StringDecoder.decode(
                    "",
                    ""
                ),
                RegionHelper.getRegionOrDefault()
            )
        }

        // The state captured here is the snapshot from the current composition, while several
        // branches re-read viewModel.state.value when the event arrives.
        setContent {
            val state = viewModel.state.collectAsState().value
            IapScreen(state) { event ->
                when (event) {
                    FlowEvent.Open -> {
                        SubscriptionEventTracker.trackSubscriptionEvent(
                            applicationContext,
                            StringDecoder.decode(
                                "",
                                ""
                            ),
                            buildMessage(false)
                        )
                        // The price dialog takes precedence. After that, RemoveAdsClick is sent
                        // when premiumCheck holds in the global region; otherwise the user is sent
                        // on to the guide.
                        if (state.hasRetentionDialog || fromIntent) {
                            PriceDialogFragment().show(
                                supportFragmentManager,
                                viewModel.state.value.yearPrice,
                                viewModel.state.value.yearPriceUnit,
                                messagePrefix
                            )
                        } else if (premiumCheck && RegionHelper.isGlobalRegion()) {
                            viewModel.onEvent(FlowEvent.RemoveAdsClick)
                        } else {
                            openGuideAndFinish()
                        }
                    }

                    // This switches to the year flow without finish-on-cancel. The tracking call
                    // comes after the flags are set, so planSuffix reflects the year flow.
                    FlowEvent.Dismiss -> {
                        this.isPurchaseFlow = true
                        this.finishOnResume = false
                        // The value is true when no year trial is available.
                        val ads = !viewModel.state.value.canYearTrial
                        PurchaseManager.purchaseProductWithFlag(
                            this,
                            ads,
                            { showExitDialog() },
                            { showResultAndFinish(false, false) })
                        SubscriptionEventTracker.trackSubscriptionEvent(
                            applicationContext,
                            StringDecoder.decode(
                                "",
                                ""
                            ),
                            buildMessage(true)
                        )
                    }

                    // This event opens MyPolicyActivity.
                    FlowEvent.Purchase2 -> {
                        MyPolicyActivity.start(this)
                    }

                    // This event opens TermsOfUseActivity through an intent built by
                    // IntentBuilder.
                    FlowEvent.Restore -> {
                        startActivity(
                            IntentBuilder.createIntent(
                                this,
                                TermsOfUseActivity::class.java
                            )
                        )
                    }

                    FlowEvent.Close -> {
                        openGuideAndFinish()
                    }

                    // This switches to the month flow, so any later onConfirm2 uses
                    // purchaseProduct with the month-trial flag.
                    FlowEvent.Retry -> {
                        this.isPurchaseFlow = false
                        this.finishOnResume = false
                        // The value is true when no month trial is available.
                        val monthly = !viewModel.state.value.canMonthTrial
                        PurchaseManager.purchaseProduct(
                            this,
                            monthly,
                            { showExitDialog() },
                            { showResultAndFinish(false, false) }
                        )
                        SubscriptionEventTracker.trackSubscriptionEvent(
                            applicationContext,
                            StringDecoder.decode(
                                "",
                                ""
                            ),
                            buildMessage(true)
                        )
                    }

                    // This reports with skipResponseReport set to true, so showResultAndFinish
                    // tracks the region event. The first callback does nothing.
                    FlowEvent.Refresh -> {
                        PurchaseManager.purchaseSubscription(this,
                            {},
                            { showResultAndFinish(false, true) })
                    }

                    else -> {}
                }
            }
        }

        // Account info is requested only after the content is set, on every creation.
        PurchaseManager.loadAccountInfo(this)
    }
}
