/*
 * Hosts a Compose purchase screen and turns its user actions into logged events and billing calls.
 * handleAction sets three flags (fromPurchaseFlow, showDiscount, finishOnDismiss), logs an event
 * whose logger and payload depend on the ViewModel's screen state, then starts a PurchaseManager
 * call with two callbacks. The first callback opens PriceDialogFragment2, and the second leads to
 * finishOrShowResult. The dialog calls back into onConfirm2 or onCancel2, which read the flags
 * left by the most recent action, so every action must set them before its purchase call. Every
 * close path, whether by back press, Dismiss or purchase completion, goes through the overridden
 * finish.
 */
package stepcounter.steptracker.pedometer.calorie.ui.iap

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.lifecycleScope
import app.ads4.ActivityLauncher
import app.attrs.StringDecoder
import app.dialog.PriceDialogFragment2
import app.events.ParamLogger
import app.events.UserCounter
import app.events.ViewLogger
import app.iap.IapAction
import app.iap.IapFunctionABHelper
import app.iap.PurchaseManager
import app.iap.ReaderViewModel
import app.iap.discountdialog.iapFunctionScreen
import app.purchase.PurchaseTask
import app.ui.base.BaseActivity
import app.util2.IntentBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import stepcounter.steptracker.pedometer.calorie.ui.settings.MyPolicyActivity

class IapFunctionActivity : BaseActivity(), PriceDialogFragment2.Listener {
    companion object {
        @JvmField
        val TEXT_1 = StringDecoder.decode("", "")
        @JvmField
        val TEXT_2 = StringDecoder.decode("", "")
        @JvmField
        val TEXT_3 = StringDecoder.decode("", "")
        @JvmField
        val TEXT_4 = StringDecoder.decode("", "")
        @JvmField
        val TEXT_5 = StringDecoder.decode("", "")
        @JvmField
        val TEXT_6 = StringDecoder.decode("", "")
        @JvmField
        val TEXT_7 = StringDecoder.decode("", "")
        @JvmField
        val TEXT_8 = StringDecoder.decode("", "")
        @JvmField
        val TEXT_9 = StringDecoder.decode("", "")
        @JvmField
        val TEXT_10 = StringDecoder.decode("", "")
        @JvmField
        val TEXT_11 = StringDecoder.decode("", "")
        @JvmField
        val TEXT_12 = StringDecoder.decode("", "")
    }

    /**
     * The ViewModel is scoped to this activity and survives configuration changes, but the plain
     * var flags below do not and return to their initial values when the activity is recreated.
     */
    private val viewModel: ReaderViewModel by viewModels()

    // True after a yearly purchase action, false after a restore action; selects the purchase call and button label
    private var fromPurchaseFlow = true

    /**
     * When true, cancelling the price dialog closes the screen, and onConfirm2 passes it to
     * finishOrShowResult, which then skips its result log. Both YearBuy and Restore reset it to
     * false.
     */
    private var finishOnDismiss = false

    /**
     * Holds the hasDiscount value of the last YearBuy action. Restore and Back clear it, and
     * onConfirm2 reads it to choose between the two purchase calls.
     */
    private var showDiscount = false

    /**
     * Launches ActivityLauncher only if three conditions all hold: the retention dialog is showing
     * or the ViewModel is in its finished state, billing is unavailable, and the launcher reports
     * it is ready. If any one fails, nothing happens.
     */
    private fun launchIfReady() {
        if ((viewModel.uiState.value.showRetentionDialog || isFinishState())
            && !PurchaseManager.isBillingAvailable()
        ) {
            ActivityLauncher.instance.takeIf { it.isReady() }?.launch(this, true)
        }
    }

    /**
     * Calls launchIfReady on every close, including the finish calls from Dismiss, onCancel2 and
     * finishOrShowResult, so no separate launch is needed at those call sites.
     */
    override fun finish() {
        launchIfReady()
        super.finish()
    }

    /**
     * Repeats a purchase using the flags left by the last YearBuy or Restore action.
     * fromPurchaseFlow picks the purchase path over the restore path, and showDiscount picks
     * between the two purchase calls. Each failure-side callback can reopen the dialog, so
     * confirming may loop until a purchase completes.
     */
    override fun onConfirm2() {
        if (fromPurchaseFlow) {
            if (showDiscount) {
                PurchaseManager.purchaseProductWithFlag(
                    this,
                    true,
                    {
                        // The reopen waits 300 ms in lifecycleScope, so the pending show is
                        // cancelled if the activity is destroyed within that delay.
                        lifecycleScope.launch {
                            delay(300L)
                            showDialog()
                        }
                    },
                    { products -> finishOrShowResult(finishOnDismiss) }
                )
            } else {
                PurchaseManager.purchaseSubscriptionForced(
                    this,
                    {
                        lifecycleScope.launch {
                            delay(300L)
                            showDialog()
                        }
                    },
                    { products -> finishOrShowResult(finishOnDismiss) }
                )
            }
        } else {
            // Restore flow
            PurchaseManager.purchaseProduct(
                this,
                !viewModel.uiState.value.canMonthTrial,
                {
                    lifecycleScope.launch {
                        delay(300L)
                        showDialog()
                    }
                },
                { products -> finishOrShowResult(finishOnDismiss) }
            )
        }
    }

    /**
     * Without finishOnDismiss, cancelling only closes the dialog and leaves the purchase screen
     * open.
     */
    override fun onCancel2() {
        if (finishOnDismiss) {
            finish()
        }
    }

    override fun supportsInterstitial(): Boolean = false

    /**
     * The system back action runs only in the retention-dialog or finished state. In any other
     * state a back press does nothing beyond launchIfReady.
     */
    override fun onBackPressed() {
        launchIfReady()

        if (viewModel.uiState.value.showRetentionDialog) {
            // getUserCount returns an Int, and String.plus appends its text, so a price text "p"
            // with a discount of 30 gives "p30".
            ParamLogger.logEvent(
                applicationContext,
                StringDecoder.decode("", ""),
                getPriceText() + getUserCount()
            )
            super.onBackPressed()
        } else if (isFinishState()) {
            ParamLogger.logEventWithParams(
                applicationContext,
                StringDecoder.decode("", ""),
                getPriceText()
            )
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            val state by viewModel.uiState.collectAsState()
            // remember keeps one lambda instance across recompositions, so iapFunctionScreen
            // receives a stable onAction.
            val onAction = remember(this) { { action: IapAction -> handleAction(action) } }

            iapFunctionScreen(
                state = state,
                onAction = onAction
            )
        }

        // Runs once per creation, after the content is set, so the screen can render before
        // account information is requested.
        PurchaseManager.loadAccountInfo(this)
    }

    /**
     * Every branch that logs checks the states in a fixed order: retention dialog, then finished,
     * then saving, then a default. If both the retention flag and the finished state are true,
     * only the retention event is logged.
     */
    private fun handleAction(action: IapAction) {
        when (action) {
            IapAction.Dismiss -> {
                if (viewModel.uiState.value.showRetentionDialog) {
                    ParamLogger.logEvent(
                        applicationContext,
                        StringDecoder.decode("", ""),
                        getPriceText() + getUserCount()
                    )
                } else if (isFinishState()) {
                    ParamLogger.logEventWithParams(
                        applicationContext,
                        StringDecoder.decode("", ""),
                        getPriceText()
                    )
                } else if (isFinish2State()) {
                    ViewLogger.logEvent(
                        applicationContext,
                        StringDecoder.decode("", ""),
                        getPriceText() + getProductId()
                    )
                } else {
                    UserCounter.logEvent(
                        applicationContext,
                        StringDecoder.decode("", ""),
                        getPriceText() + getVipPrice() + IapFunctionABHelper.getReshowSuffix()
                    )
                }
                // Dismiss always closes the screen after logging, whichever state branch ran.
                finish()
            }

            is IapAction.YearBuy -> {
                // The flags must be set before the logging below, because getButtonLabel reads
                // fromPurchaseFlow and would otherwise report the previous action's label.
                fromPurchaseFlow = true
                showDiscount = action.hasDiscount
                finishOnDismiss = false

                // Logging
                if (viewModel.uiState.value.showRetentionDialog) {
                    ParamLogger.logEvent(
                        applicationContext,
                        StringDecoder.decode("", ""),
                        getPriceText() + getUserCount() + "" + getButtonLabel()
                    )
                } else if (isFinishState()) {
                    ParamLogger.logEvent(
                        applicationContext,
                        StringDecoder.decode("", ""),
                        getPriceText() + getButtonLabel()
                    )
                } else if (isFinish2State()) {
                    ViewLogger.logEvent(
                        applicationContext,
                        StringDecoder.decode("", ""),
                        getPriceText() + getProductId() + "" + getButtonLabel()
                    )
                } else {
                    UserCounter.logEvent(
                        applicationContext,
                        StringDecoder.decode("", ""),
                        getPriceText() + getVipPrice() + "" + getButtonLabel() + IapFunctionABHelper.getReshowSuffix()
                    )
                }

                // Launch purchase
                if (showDiscount) {
                    // Unlike onConfirm2, these callbacks open the dialog at once without a delay.
                    // Completion passes false, so finishOrShowResult always logs its result event
                    // here.
                    PurchaseManager.purchaseSubscriptionForced(
                        this,
                        { showDialog() },
                        { products -> finishOrShowResult(false) }
                    )
                } else {
                    PurchaseManager.purchaseProductWithFlag(
                        this,
                        !viewModel.uiState.value.canYearTrial,
                        { showDialog() },
                        { products -> finishOrShowResult(false) }
                    )
                }
            }

            IapAction.Restore -> {
                // Setting fromPurchaseFlow to false makes getButtonLabel and onConfirm2 follow the
                // restore branch until the next YearBuy action.
                fromPurchaseFlow = false
                showDiscount = false
                finishOnDismiss = false

                // Logging
                if (viewModel.uiState.value.showRetentionDialog) {
                    ParamLogger.logEvent(
                        applicationContext,
                        StringDecoder.decode("", ""),
                        getPriceText() + getUserCount() + "" + getButtonLabel()
                    )
                } else if (isFinishState()) {
                    ParamLogger.logEvent(
                        applicationContext,
                        StringDecoder.decode("", ""),
                        getPriceText() + getButtonLabel()
                    )
                } else if (isFinish2State()) {
                    ViewLogger.logEvent(
                        applicationContext,
                        StringDecoder.decode("", ""),
                        getPriceText() + getProductId() + "" + getButtonLabel()
                    )
                } else {
                    UserCounter.logEvent(
                        applicationContext,
                        StringDecoder.decode("", ""),
                        getPriceText() + getVipPrice() + "" + getButtonLabel() + IapFunctionABHelper.getReshowSuffix()
                    )
                }

                // The flag is the negation of canMonthTrial, so a user who can still start a month
                // trial passes false.
                PurchaseManager.purchaseProduct(
                    this,
                    !viewModel.uiState.value.canMonthTrial,
                    { showDialog() },
                    { products -> finishOrShowResult(false) }
                )
            }

            IapAction.Retry -> {
                MyPolicyActivity.start(this)
            }

            IapAction.ResetDiscount -> {
                startActivity(IntentBuilder.createIntent(this, TermsOfUseActivity::class.java))
            }

            is IapAction.Back -> {
                // Forward to the ViewModel
                showDiscount = false
                // Only Back reaches the ViewModel. The other actions are handled entirely in this
                // activity.
                viewModel.onEvent(action)
            }
        }
    }

    /**
     * A new fragment is created on each call, so reopening the dialog after a second failure shows
     * a fresh instance.
     */
    private fun showDialog() {
        val dialog = PriceDialogFragment2()
        dialog.showDialog(supportFragmentManager)
    }

    /**
     * These getters only read the ViewModel, so their values reflect its state at the moment of
     * each log call.
     */
    fun getPriceText(): String = viewModel.getStatusText()
    private fun getVipPrice(): String = viewModel.getStatusKey()
    fun getUserCount(): Int = viewModel.uiState.value.discountPercent
    fun getProductId(): String = viewModel.uiState.value.discountRevenue

    /**
     * The label depends on the flow and on the current UI state. For example, with
     * fromPurchaseFlow true, hasDiscount false and canYearTrial true, the second label is
     * returned. With fromPurchaseFlow false, only canMonthTrial is consulted.
     */
    private fun getButtonLabel(): String {
        return if (fromPurchaseFlow) {
            if (viewModel.uiState.value.hasDiscount) {
                StringDecoder.decode("", "")
            } else if (viewModel.uiState.value.canYearTrial) {
                StringDecoder.decode("", "")
            } else {
                StringDecoder.decode("", "")
            }
        } else {
            if (viewModel.uiState.value.canMonthTrial) {
                StringDecoder.decode("", "")
            } else {
                StringDecoder.decode("", "")
            }
        }
    }

    private fun isFinishState(): Boolean {
        return viewModel.isFinishedState()
    }

    private fun isFinish2State(): Boolean {
        return viewModel.isSavingState()
    }

    /**
     * The finishAfter argument only controls whether the result event is logged. The screen closes
     * in both branches below whatever its value.
     */
    private fun finishOrShowResult(finishAfter: Boolean) {
        if (!finishAfter) {
            // Log result
            if (viewModel.uiState.value.showRetentionDialog) {
                ParamLogger.logEvent(
                    applicationContext, StringDecoder.decode("", ""),
                    getPriceText() + getUserCount() + "" + getButtonLabel()
                )
            } else if (isFinishState()) {
                ParamLogger.logEvent(
                    applicationContext, StringDecoder.decode("", ""),
                    getPriceText() + getButtonLabel()
                )
            } else if (isFinish2State()) {
                ViewLogger.logEvent(
                    applicationContext, StringDecoder.decode("", ""),
                    getPriceText() + getProductId() + "" + getButtonLabel()
                )
            } else {
                UserCounter.logEvent(
                    applicationContext, StringDecoder.decode("", ""),
                    getPriceText() + getVipPrice() + "" + getButtonLabel() + IapFunctionABHelper.getReshowSuffix()
                )
            }
        }

        // isFinish2State is read once, when this method is called. In the saving state,
        // PurchaseTask runs on the IO dispatcher, and the screen then finishes back on the main
        // thread without setting a result.
        if (isFinish2State()) {
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    PurchaseTask.run(getHostActivity(), getProductId())
                }
                finish()
            }
        } else {
            // Only the non-saving path reports RESULT_OK to the caller before closing.
            setResult(RESULT_OK)
            finish()
        }
    }

}
