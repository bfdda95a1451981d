/*
 * Runs the subscription screen: it renders IapScreen2 from the view model's state, turns its
 * events into PurchaseManager calls and tracking events, and leaves through GuideNewActivity. Two
 * dialogs branch off it: PriceDialogFragment opens when the screen is closed with a retention
 * dialog or a launch extra, and PriceDialogFragment2 opens from a purchase's first callback. The
 * fields yearlyMode and pendingRetry link the steps: each purchase path sets them before it buys,
 * and later dialog callbacks read them. They decide which plan a retry buys and which message
 * sendResult tracks before it finishes.
 */
package stepcounter.steptracker.pedometer.calorie.ui.iap

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.lifecycleScope
import app.attrs.StringDecoder
import app.ui.base.BaseActivity
import app.dialog.PriceDialogFragment
import app.dialog.PriceDialogFragment2
import app.iap.IapEvent
import app.iap.discountdialog.IapScreen2
import app.events.SubscriptionEventTracker
import app.iap.FlowState
import app.iap.IapAbHelper
import app.iap.IapFunctionABHelper
import app.iap.PurchaseManager
import app.iap.RegionHelper
import app.iap.SubscriptionViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.remoteconfig.RemoteConfig
import stepcounter.steptracker.pedometer.calorie.ui.guide.GuideNewActivity
import stepcounter.steptracker.pedometer.calorie.ui.settings.MyPolicyActivity
import app.util2.IntentBuilder

/**
 *
 * @Description: 订阅页
 *
 *
 */
class IapActivity2 : BaseActivity(), PriceDialogFragment2.Listener, PriceDialogFragment.Listener {
    /**
     * Read from RemoteConfig only on first access, so this instance keeps that value even if the
     * config changes later.
     */
    private val premiumFlag: Boolean by lazy { checkPremium() }
    /**
     * Activity-scoped; its state supplies the trial flags, yearly price and unit, showDiscountPage
     * and hasRetentionDialog.
     */
    private val viewModel: SubscriptionViewModel by viewModels()

    /**
     * Set from a launch extra in onCreate; when true, Close opens the price dialog instead of
     * leaving.
     */
    private var fromIntent = false
    /**
     * Remembers which plan the last purchase targeted, defaulting to yearly; onConfirm2 and
     * buildSuffix read it.
     */
    private var yearlyMode = true
    /**
     * True only after onDismiss starts its purchase; both plan buttons reset it to false. It
     * decides whether onCancel2 leaves and which sendResult branch the onConfirm2 callbacks take.
     */
    private var pendingRetry = false

    companion object {
        private fun checkPremium(): Boolean = RemoteConfig.isIapRetentionDiscountAbOpen
    }

    override fun supportsInterstitial(): Boolean = false
    
    private fun isPremiumUser(): Boolean = premiumFlag

    /**
     * Buys again the plan recorded in yearlyMode. The flag is the negation of trial availability,
     * e.g. yearly with canYearTrial false passes true. The first callback reopens the dialog after
     * a delay, and the second tracks a result and finishes.
     */
    override fun onConfirm2() {
        if (yearlyMode) {
            PurchaseManager.purchaseProductWithFlag(
                this,
                !viewModel.state.value.canYearTrial,
                { launchDelayedRefresh(this@IapActivity2) },
                { refreshOnProductsLoaded(this@IapActivity2, it) }
            )
        } else {
            PurchaseManager.purchaseProduct(
                this,
                !viewModel.state.value.canMonthTrial,
                { launchDelayedReload(this@IapActivity2) },
                { refreshOnRestoreLoaded(this@IapActivity2, it) }
            )
        }
    }

    /**
     * Runs on lifecycleScope, so the 300 ms delayed dialog is cancelled if the activity is
     * destroyed first.
     */
    private fun launchDelayedRefresh(activity: IapActivity2) {
        activity.lifecycleScope.launch {
            delay(300)
            activity.showDialog()
        }
    }

    /**
     * The list is ignored; pendingRetry alone picks the tracked message, and sendResult then
     * leaves the screen.
     */
    private fun refreshOnProductsLoaded(activity: IapActivity2, list: List<Any?>?) {
        activity.sendResult(activity.pendingRetry, false)
    }

    /**
     * Monthly counterpart of launchDelayedRefresh, with the same 300 ms delay.
     */
    private fun launchDelayedReload(activity: IapActivity2) {
        activity.lifecycleScope.launch {
            delay(300)
            activity.showDialog()
        }
    }

    /**
     * Monthly counterpart of refreshOnProductsLoaded; the outcome depends only on pendingRetry.
     */
    private fun refreshOnRestoreLoaded(activity: IapActivity2, list: List<Any?>?) {
        activity.sendResult(activity.pendingRetry, false)
    }

    /**
     * Outside the retry flow, cancelling just closes the dialog and the user stays on this screen.
     */
    override fun onCancel2() {
        if (pendingRetry) {
            finishWithGuideNow()
        }
    }

    /**
     * With the premium flag and a global region, the view model gets Dismissed and the screen
     * stays; otherwise it leaves to the guide.
     */
    override fun onConfirm() {
        if (isPremiumUser() && RegionHelper.isGlobalRegion()) {
            viewModel.onEvent(FlowState.Dismissed)
        } else {
            finishWithGuideNow()
        }
    }

    /**
     * Always retries the yearly plan with flag false, whatever the trial state. Its first callback
     * shows PriceDialogFragment2 at once, with no delay, and its second tracks as a retry and
     * finishes.
     */
    override fun onDismiss() {
        yearlyMode = true
        pendingRetry = true
        PurchaseManager.purchaseProductWithFlag(
            this,
            false,
            {
                showDialogAndFinish(this@IapActivity2)

            },
            { purchaseWithoutRestore(this@IapActivity2 , it) }
        )
    }

    /**
     * Creates a fresh fragment on every call.
     */
    private fun showDialog() {
        val dialog = PriceDialogFragment2()
        dialog.showDialog(supportFragmentManager)
    }

    private fun showDialogAndFinish(activity: IapActivity2) {
        activity.showDialog()
    }

    /**
     * isRetry is fixed to true here, regardless of pendingRetry.
     */
    private fun purchaseWithoutRestore(activity: IapActivity2, list: List<Any?>?) {
        activity.sendResult(true, false)
    }

    /**
     * Back only records an event; super is not called, so the screen stays open.
     */
    override fun onBackPressed() {
        if (viewModel.state.value.showDiscountPage) {
            SubscriptionEventTracker.trackSubscriptionEvent(applicationContext, StringDecoder.decode("", ""), RegionHelper.getRegionOrDefault())
        } else {
            SubscriptionEventTracker.trackSubscriptionEvent(applicationContext, StringDecoder.decode("", ""), buildMessage(false))
        }
    }

    // ────────────────────────────────────────────
// pendingRetry 控制弹窗流程，决定后续是否发送结果
// ────────────────────────────────────────────

    private fun buildPrefix(): String {
        // Also passed as the last argument of PriceDialogFragment.show in the Close branch.
        return StringDecoder.decode("", "")
    }

    /**
     * Picks one of four pieces by plan and trial availability, e.g. yearlyMode false with
     * canMonthTrial true gives the third branch.
     */
    private fun buildSuffix(): String {
        return if (yearlyMode) {
            if (viewModel.state.value.canYearTrial) {
                StringDecoder.decode("", "")
            } else {
                StringDecoder.decode("", "")
            }
        } else {
            if (viewModel.state.value.canMonthTrial) {
                StringDecoder.decode("", "")
            } else {
                StringDecoder.decode("", "")
            }
        }
    }

    /**
     * Joins the prefix, a label for hasRetentionDialog, the plan suffix (retry only), the reshow
     * suffix and the region description in that order. For example, isRetry false gives prefix,
     * label, reshow suffix and region.
     */
    private fun buildMessage(isRetry: Boolean): String {
        var prefix = buildPrefix()
        prefix += ""
        prefix += IapAbHelper.toggleLabel(viewModel.state.value.hasRetentionDialog)
        if (isRetry) {
            prefix += ""
            prefix += buildSuffix()
            prefix += IapFunctionABHelper.getReshowSuffix()
            prefix += RegionHelper.describeRegion()
        } else {
            prefix += IapFunctionABHelper.getReshowSuffix()
            prefix += RegionHelper.describeRegion()
        }
        return prefix
    }

    // ────────────────────────────────────────────
// 订阅流程中根据规则生成/发送“前缀+后缀”消息
// ────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Not awaited; the tracking call below runs without waiting for this check.
        lifecycleScope.launch {
            IapFunctionABHelper.checkEligibility()
        }
        SubscriptionEventTracker.trackSubscriptionEvent(applicationContext, StringDecoder.decode("", ""), buildMessage(false))
        // Read before setContent, whose Close handler depends on it.
        fromIntent = intent.getBooleanExtra(StringDecoder.decode("", ""), false)

        if (isPremiumUser()) {
            SubscriptionEventTracker.trackSubscriptionEvent(applicationContext, StringDecoder.decode("", ""), RegionHelper.getRegionOrDefault())
        }

        setContent {
            // Recomposes on each state change; the handlers below read viewModel.state.value
            // afresh for prices and trial flags.
            val stateValue = viewModel.state.collectAsState().value
            IapScreen2(
                state = stateValue,
                onEvent = { action ->
                    if (action == IapEvent.Close) {
                        SubscriptionEventTracker.trackSubscriptionEvent(
                            applicationContext,
                            StringDecoder.decode("", ""),
                            buildMessage(false)
                        )
                        // With no retention dialog and no launch extra, this acts like onConfirm;
                        // otherwise it posts Purchased and offers the yearly price dialog.
                        if (!stateValue.hasRetentionDialog && !fromIntent) {
                            if (isPremiumUser() && RegionHelper.isGlobalRegion()) {
                                viewModel.onEvent(FlowState.Dismissed)
                            } else {
                                finishWithGuideNow()
                            }
                        } else {
                            viewModel.onEvent(FlowState.Purchased)
                            val dialog = PriceDialogFragment()
                            dialog.show(
                                supportFragmentManager,
                                viewModel.state.value.yearPrice,
                                viewModel.state.value.yearPriceUnit,
                                buildPrefix()
                            )
                        }
                    } else if (action == IapEvent.PurchaseFirstPlan) {
                        // Resetting pendingRetry makes later onConfirm2 callbacks track the
                        // non-retry branch and lets onCancel2 stay.
                        yearlyMode = true
                        pendingRetry = false
                        PurchaseManager.purchaseProductWithFlag(
                            this,
                            !viewModel.state.value.canYearTrial,
                            { showDialog() },
                            { sendResult(false, false) }
                        )
                        // Tracked after yearlyMode is set, so buildSuffix matches the plan just
                        // chosen.
                        SubscriptionEventTracker.trackSubscriptionEvent(
                            applicationContext,
                            StringDecoder.decode("", ""),
                            buildMessage(true)
                        )
                    } else if (action == IapEvent.PurchaseSecondPlan) {
                        // Monthly path; it mirrors the yearly one with canMonthTrial.
                        yearlyMode = false
                        pendingRetry = false
                        PurchaseManager.purchaseProduct(
                            this,
                            !viewModel.state.value.canMonthTrial,
                            { showDialog() },
                            { sendResult(false, false) }
                        )
                        SubscriptionEventTracker.trackSubscriptionEvent(
                            applicationContext,
                            StringDecoder.decode("", ""),
                            buildMessage(true)
                        )
                    } else if (action == IapEvent.ClickPrivacy) {
                        MyPolicyActivity.start(this)
                    } else if (action == IapEvent.ClickTerms) {
                        val intent = IntentBuilder.createIntent(this, TermsOfUseActivity::class.java)
                        startActivity(intent)
                    } else if (action == IapEvent.DialogSecondaryAction) {
                        finishWithGuideNow()
                    } else if (action == IapEvent.DialogPrimaryAction) {
                        // The first callback does nothing; the second tracks the dismissed branch
                        // and finishes.
                        PurchaseManager.purchaseSubscription(this, { }, { sendResult(false, true) })
                    }
                }
            )
        }

        // 加载一次帐号信息
        PurchaseManager.loadAccountInfo(this)
    }

    /**
     * Every exit path ends here: it opens the guide with the premium flag and closes this
     * activity.
     */
    private fun finishWithGuideNow() {
        GuideNewActivity.startMain(this, isPremiumUser())
        finish()
    }

    /**
     * dismissed is checked before isRetry. The retry branch builds buildMessage(true)'s string
     * without the retention label. Each branch finishes afterwards.
     */
    private fun sendResult(isRetry: Boolean, dismissed: Boolean) {
        if (dismissed) {
            SubscriptionEventTracker.trackSubscriptionEvent(
                applicationContext,
                StringDecoder.decode("", ""),
                RegionHelper.getRegionOrDefault()
            )
        } else if (isRetry) {
            var msg = buildPrefix()
            msg += ""
            msg += buildSuffix()
            msg += IapFunctionABHelper.getReshowSuffix()
            msg += RegionHelper.describeRegion()
            SubscriptionEventTracker.trackSubscriptionEvent(applicationContext, StringDecoder.decode("", ""), msg)
        } else {
            SubscriptionEventTracker.trackSubscriptionEvent(
                applicationContext,
                StringDecoder.decode("", ""),
                buildMessage(true)
            )
        }
        finishWithGuideNow()
    }

}
